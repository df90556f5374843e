/*
 * Turns recording, preview, import and edit session state into string parameters and passes them
 * to EventTracker's report methods. Most methods return without reporting when their session or
 * import argument is null. Missing values fall back to defaults such as "0" or an empty string.
 * Numeric values are converted with String.valueOf or a NumberFormat.
 */
package com.lorleria.mvpowerui.support.report;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionImport;
import com.lorleria.mvpowerui.dataservice.edit.EditSession;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.dataservice.info.NamedInfoBase;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditEventReporter {

    public static void reportRecordStart(PreviewSession previewSession, int pausecount, int deletecount) {
        if(previewSession == null)return;
        String str_stick_from = "0";
        String str_stick_id = "";
        String str_filter_id = "0";
        String str_music_id = "0";
        String str_speed = "0";
        // A sticker whose id is "-1" counts as no sticker. Otherwise its id goes into
        // str_stick_from and its name into str_stick_id.
        if (previewSession.getSticker() != null && !previewSession.getSticker().getId().equals("-1")) {
            str_stick_from = previewSession.getSticker().getId();
            str_stick_id = previewSession.getSticker().getName();
        }
        if (previewSession.getFilter() != null) {
            str_filter_id = String.valueOf(previewSession.getFilter().getId());
        }
        // Maps the recording speed to its report code.
        float romate_speed = previewSession.getSpeed();
        // Exact float comparisons: a speed of 1/3 gives "2" and 2 gives "3". Any speed other than
        // the five listed keeps "0".
        if (romate_speed == 1F) {
            str_speed = "0";
        } else if (romate_speed == 0.5F) {
            str_speed = "1";
        } else if (romate_speed == 1.0F / 3.0F) {
            str_speed = "2";
        } else if (romate_speed == 2F) {
            str_speed = "3";
        } else if (romate_speed == 3F) {
            str_speed = "4";
        }
        // The record source is passed in the musicType position. The music id falls back to "0"
        // when no music is set, and the camera side is "0" for the front camera and "1" otherwise.
        EventTracker.reportRecordStart(str_stick_from,str_stick_id,str_filter_id,String.valueOf(previewSession.getBeautySkin())
                ,String.valueOf(previewSession.getBeautySlimface()),String.valueOf(previewSession.getBeautyLargeEye())
                ,String.valueOf(previewSession.getRecordSource()), previewSession.getMusic()!=null?previewSession.getMusic().getId():str_music_id
                ,str_speed,previewSession.isFrontCamera()?"0":"1",String.valueOf(pausecount),String.valueOf(deletecount));

    }

    public static void reportStickClick(PreviewSession pre,String id,String afterid) {

        // The icon URL goes through String.valueOf, so a missing session or sticker info is sent
        // as the text "null".
        EventTracker.reportStickClick(id,String.valueOf((pre!=null && pre.getStickInfo()!=null)?pre.getStickInfo().getIconUrl():null),afterid);
    }

    public static void reportRecordPause(String pauseact,String recordtime){
        EventTracker.reportRecordPause(pauseact,recordtime);
    }

    public static void reportVideoImport(MVEEditSessionImport editimport,int importfrom){
        if(editimport == null)return;
        int vrotate = editimport.getRotateDegree();

        String rotateto;
        // The checks run from 360 down to 90, so the first one that divides the angle wins. For
        // example, 270 gives "3", 180 gives "2", and 90 or 450 gives "1". Angles that are not
        // multiples of 90 give "0".
        if(vrotate % 360 == 0){
            rotateto = "0";
        }else if(vrotate % 270 == 0){
            rotateto = "3";
        }else if(vrotate % 180 == 0){
            rotateto = "2";
        }else if(vrotate % 90 == 0){
            rotateto = "1";
        }else{
            rotateto = "0";
        }
        // Only importfrom 1 is reported as "1"; every other value becomes "0".
        String importfrom2 = importfrom == 1 ?"1":"0";
        // The trimmed duration in milliseconds is formatted with locale grouping and at most one
        // fraction digit. For example, a 12345 ms trim gives "12,345" in an English locale.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(1);
        EventTracker.reportVideoImport(rotateto,importfrom2,numberFormat.format(editimport.getTrimEndTimeMS() - editimport.getTrimStartTimeMS()));
    }

    public static void reportAudioTracks(EditSession editSession){
        if(editSession!=null){
            // Each track value is turned into text by String.valueOf, so what is sent depends on
            // the type getAudioTrack returns.
            EventTracker.reportAudioTrackInfo(
                    String.valueOf(editSession.getAudioTrack(MVEEditSession.AudioTrackType.Original)),
                    String.valueOf(editSession.getAudioTrack(MVEEditSession.AudioTrackType.MixMusic)));
        }
    }

    public static void reportRecordDone(PreviewSession preparemp4Sesion, int duration, String recorddonebtn) {
        // Reports only when both the session and its music are present, so a recording without
        // music sends nothing.
        if(preparemp4Sesion != null){
            MusicItem music = preparemp4Sesion.getMusic();
            if(music != null){
                String str_music_id=music.getId();
                EventTracker.reportRecordDone(str_music_id,String.valueOf(Math.round(duration)),recorddonebtn);
            }

        }
    }

    public static void reportPreview(PreviewSession preparemp4Sesion, int importtime){
        if(preparemp4Sesion!=null){
            MusicItem music = preparemp4Sesion.getMusic();
            if(music != null){
                String str_music_id=String.valueOf(music.getId());

            }
        }
    }

    /**
     * Builds a map keyed by "param_effect_" plus the effect name. Every original effect and every
     * mix effect except "b1" maps to "0", and each selected effect maps to "1".
     */
    public static void reportEffectParams(EditSession editSession){
        if(editSession!=null){
            List<String> list = new ArrayList<String>();
            List<String> usedlist = new ArrayList<String>();
            final Map<String, String> effectMap = new HashMap<>();

            List<NamedInfoBase> originalEffects = editSession.getOriginalEffects();
            List<NamedInfoBase> mixEffects = editSession.getMixEffects();
            if(originalEffects != null && originalEffects.size()>0){
                for (NamedInfoBase media:originalEffects){
                    list.add("param_effect_"+media.getName());
                }
            }
            if(mixEffects!=null && mixEffects.size()>0){
                for (NamedInfoBase media:mixEffects){
                    // The mix effect named "b1" is left out of the available list.
                    if(!media.getName().equals("b1")){
                        list.add("param_effect_"+media.getName());
                    }
                }
            }

            List<NamedInfoBase> usedEffects = editSession.getSelectedEffects();
            if(usedEffects!=null && usedEffects.size()>0){
                for (NamedInfoBase media2:usedEffects){
                    usedlist.add("param_effect_"+media2.getName());
                }
            }

            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()){
                String mapname = iterator.next();
                effectMap.put(mapname,"0");
            }

            // Selected names are written after the available ones, so they overwrite "0" with "1".
            // A selected effect missing from both lists is still added as "1", and duplicate names
            // collapse to one key.
            Iterator<String> usedIterator = usedlist.iterator();
            while (usedIterator.hasNext()){
                String mapname = usedIterator.next();
                effectMap.put(mapname,"1");
            }
            EventTracker.reportEffectParams(effectMap);

        }
    }
}
