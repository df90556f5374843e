/*
 * Represents an edit project built from a recorded video and exposes its filter, theme, effects
 * and volumes through the MVEEditProjectXKX interface. The constructor turns the recording's
 * segments into storyboard segments and stores the initial filter in the storyboard content
 * inherited from EditProject. The whole project is serialized to JSON with Gson, using adapters
 * that resolve each MVEWorkModel to its concrete type through a model-type string. getProjectData
 * Base64-encodes that JSON and loadFromProjectData decodes it back. hasEditInfo detects edits by
 * comparing this JSON with the JSON of a freshly rebuilt project.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lorleria.mvpowerlibrary.common.MediaUtils;
import com.lorleria.mvpowerlibrary.common.StringUtils2;
import com.lorleria.mvpowerlibrary.edit.project_serialize.MVEWorkModelGSonType;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoSegment;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEFilterEffectEditInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EditProjectXKX extends EditProject implements MVEEditProjectXKX {
    /**
     * Source recording, also reused by hasEditInfo to rebuild an unedited copy.
     */
    private MVERecordVideoInfo mRecordVideoInfo;
    private boolean             mFromImport;

    /**
     * Turns every recorded segment into a storyboard segment that covers it from 0 to its full
     * duration. It then stores the list and the given filter in the storyboard content held by the
     * EditProject base class, so super must run first.
     */
    public EditProjectXKX(MVEWorkModel sourceModel, MVERecordVideoInfo recordVideoInfo,
                          boolean fromImport, MVEFilter filter) throws MVEException {
        super(sourceModel);
        mRecordVideoInfo = recordVideoInfo;
        mFromImport = fromImport;
        ArrayList<SBVideoSegmentInfo> list            = new ArrayList<SBVideoSegmentInfo>();
        for (int i = 0; i < mRecordVideoInfo.getVideoSegmentCount(); i++) {
            MVERecordVideoSegment            srcSegment = mRecordVideoInfo.getVideoSegmentAtIndex(i);
            MVEEditSrcVideoInfo srcInfo =
                    new MVEEditSrcVideoInfo(srcSegment.getVideoPath(),
                            srcSegment.getDurationMS(), srcSegment.getFrameSize(), false);
            SBVideoSegmentInfo segInfo = new SBVideoSegmentInfo(srcInfo, 0, srcSegment.getDurationMS());
            list.add(segInfo);
        }
        EditStoryboard.StoryboardContent content = getStoryboardContent();
        content.setVideoSegmentInfos(list);
        content.setFilter(filter);
    }

    @Override
    public String getProjectData() {
        return createProjectData(true);
    }

    /**
     * Rebuilds a project from the same source model, recording and initial raw filter, and reports
     * edits when that project's plain JSON differs from this one's; any exception during the
     * rebuild or serialization makes it report false.
     */
    @Override
    public boolean hasEditInfo() {
        boolean result = false;
        try {
            EditProjectXKX origin = new EditProjectXKX(getSourceWorkModel(), mRecordVideoInfo,
                    mFromImport, getStoryboardContent().getRawFilter());
            // Unencoded JSON is compared because Base64 adds nothing to the comparison.
            String originalData = origin.createProjectData(false);
            String curData = createProjectData(false);
            if(!StringUtils2.stringEquals(originalData, curData)){
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public MVERecordVideoInfo getRecordVideoInfo() {
        return mRecordVideoInfo;
    }

    @Override
    public boolean isFromImport() {
        return mFromImport;
    }

    @Override
    public float getVolume(MVEEditSession.AudioTrackType type) {
        return getStreamContent().getVolume(type);
    }

    /**
     * Unlike getCurFilter, returns the stored raw filter as is, with null replaced by the
     * no-effect filter.
     */
    public MVEFilter getRawFilter(){
        MVEFilter toRet = getStoryboardContent().getRawFilter();
        return toRet == null?MVEFilter.noEffectFilter():toRet;
    }

    @Override
    public MVEFilter getCurFilter() {
        MVEFilter toRet = getStoryboardContent().getFilter();
        if(toRet == null){
            toRet = MVEFilter.noEffectFilter();
        }else{
            // Placeholder and default scene filters are matched by filter file rather than
            // intensity and are reported as no effect.
            if(toRet.isSameFilterFile(MediaUtils.placeholderFilter())
                    || toRet.isSameFilterFile(MediaUtils.defaultFilter())){
                toRet = MVEFilter.noEffectFilter();
            }
        }
        return toRet;
    }

    @Override
    public MVETheme getCurTheme() {
        MVETheme toRet = getStoryboardContent().getTheme();
        return toRet == null?MVETheme.noEffectTheme():toRet;
    }

    @Override
    public int getFilterEffectEditInfoCount() {
        return getStoryboardContent().getPressableEffectEditInfoCount();
    }

    @Override
    public MVEFilterEffectEditInfo getFilterEffectEditInfo(int index) {
        return getStoryboardContent().getPressableEffectEditInfo(index);
    }

    @Override
    public MVETimeEffect getCurTimeEffect() {
        return getStoryboardContent().getTimeEffect();
    }

    /**
     * Reverses getProjectData. Gson fills fields from the JSON without running the constructor
     * above, because the class has no no-argument constructor. Null or empty input decodes to
     * null, which fromJson turns into a null result.
     */
    public static EditProjectXKX loadFromProjectData(String base64Encoded) throws MVEException {
        Gson                       gson = createProjectGson();
        EditProjectXKX toRet = gson.fromJson(StringUtils2.decodeBase64(base64Encoded), EditProjectXKX.class);
        return toRet;
    }

    private String createProjectData(boolean needEncodeBase64) {
        Gson   gson = createProjectGson();
        String data = gson.toJson(this);
        if (needEncodeBase64) {
            return StringUtils2.encodeBase64(data);
        } else {
            return data;
        }
    }

    private static Gson createProjectGson() {
        return new GsonBuilder()
                .setVersion(1.0).registerTypeAdapter(MVEWorkModel.class, new JsonDeserializer() {
                    @Override
                    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        return EditProjectXKX.deserializeModel(json, typeOfT, context);
                    }
                })
                .registerTypeAdapter(MVEWorkModel.class, new JsonSerializer<MVEWorkModel>() {
                    @Override
                    public JsonElement serialize(MVEWorkModel src, Type typeOfSrc, JsonSerializationContext context) {
                        return EditProjectXKX.serializeModel(src, typeOfSrc, context);
                    }
                })
                .create();
    }

    /**
     * Reads the mModelType string to pick the concrete class; JSON without that key yields a null
     * model.
     */
    private static MVEWorkModel deserializeModel(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final String TYPE_KEY = "mModelType";
        final JsonObject jsonObject = json.getAsJsonObject();
        JsonElement dataElem = jsonObject.get(TYPE_KEY);
        if (dataElem == null) {
            return null;
        }
        String dataTypeStr = dataElem.getAsString();
        MVEWorkModelGSonType          model = MVEWorkModelGSonType.getByModelType(dataTypeStr);
        // Deserializing as the concrete type instead of MVEWorkModel keeps this adapter, which is
        // registered for that exact type, from being called again.
        return (MVEWorkModel) context.deserialize(json, model.getType());
    }

    private static JsonElement serializeModel(MVEWorkModel src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null){
            return null;
        }
        // The model type becomes a string so it matches the key that deserializeModel looks up;
        // serializing as the concrete type writes subclass fields and avoids re-entering this
        // adapter.
        MVEWorkModelGSonType           maped = MVEWorkModelGSonType.getByModelType(String.valueOf(src.getModelType()));
        JsonElement object = context.serialize(src, maped.getType());
        return object;
    }
}
