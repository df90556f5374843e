/*
 * Sends named analytics events through the trace log support obtained from SupportLocator. Each
 * event is written with addTraceLog under its event name, with an optional parameter map. Many
 * events are also written with addServerLog under a group name such as "xkx_take_video" or
 * "xkx_effect". The trace and server maps for one event can hold different keys or values.
 * Parameter maps are built from alternating key and value strings by buildParams.
 */
package com.lorleria.mvpowerui.support.report;

import com.lorleria.mvpowerui.dataservice.cache.SupportLocator;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

        /**
         * This and the next three events are trace-only and carry a null parameter map.
         */
        public static void reportStopMusic() {
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_main_stopmusic_click", null);
        }

        public static void reportChangeMusic() {
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_main_changemusic_click", null);
        }
        
        public static void reportMusicPause() {
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_main_musicpause_click", null);
        }

        public static void reportClipDelete() {
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_record_clip_delete", null);
        }

        public static void reportRecordStart(String stickFrom,String stickId, String filterId, String beautySkin, String beautyFace, String beautyEye, String musicType
        , String musicId, String speed, String cameraType, String pauseCount, String deleteCount) {
                // In the trace map, param_stick_from is "0" only when stickFrom is "0" and "1"
                // otherwise. param_musicpause is "0" only when musicId is "0". For example,
                // stickFrom "0" and musicId "42" give "0" and "1". stickFrom and musicId must be
                // non-null because equals is called on them.
                Map<String, String> params = buildParams(
                        "param_stick_id", stickId,
                        "param_filter_id", filterId,
                        "param_beauty_skin", beautySkin,
                        "param_beauty_slimface", beautyFace,
                        "param_beauty_largeye", beautyEye,
                        "param_music_id", musicId,
                        "param_speed", speed,
                        "param_camera_side", cameraType,
                        "param_record_trigger", pauseCount,
                        "param_stick_from", stickFrom.equals("0") ? "0" : "1",
                        "param_musicpause", musicId.equals("0") ? "0" : "1");
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_record_start", params);
                // The server map puts stickFrom, not stickId, under param_stick_id and puts the
                // music id under param_song_id. It always sends param_stick_from as "1".
                SupportLocator.getTraceLogSupport().addServerLog("xkx_take_video","xkx_record_start", buildParams(
                        "param_speed", speed,
                        "param_stick_id", stickFrom,
                        "param_filter_id", filterId,
                        "param_beauty_skin", beautySkin,
                        "param_beauty_slimface", beautyFace,
                        "param_beauty_largeye", beautyEye,
                        "param_camera_side", cameraType,
                        "param_record_trigger", pauseCount,
                        "param_song_id", musicId,
                        "param_stick_from", "1"
                        ));
        }
        
        public static void reportMainMusicClick(String musictype) {
                // The server log gets this empty map while the trace log gets null.
                Map<String, String> params = new HashMap<>();
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_main_music_click", null);
                SupportLocator.getTraceLogSupport().addServerLog("xkx_take_video_before", "xkx_main_music_click", params);
        }
        
        public static void reportMainStickClick() {
                // param_is_newflag is always "0" in both logs.
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_main_stick_click", buildParams(
                        "param_is_newflag", "0"
                ));
                
                SupportLocator.getTraceLogSupport().addServerLog("xkx_take_video_before", "xkx_main_stick_click", buildParams(
                        "param_is_newflag", "0"
                ));
        }
        
        public static void reportStickClick(String stickid, String sticktype, String afterid) {
                // Both logs use the key param_stick_id, but the trace log sends afterid and the
                // server log sends stickid.
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_stick_click",buildParams(
                        "param_stick_id", afterid
                ));
                
                SupportLocator.getTraceLogSupport().addServerLog("xkx_take_video_before", "xkx_stick_click", buildParams(
                        "param_stick_id", stickid
                ));
        }
        
        public static void reportRecordPause(String pausemethod, String recordtime) {
                // The trace event has no parameters; only the server event carries the record
                // time.
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_record_pause", null);
                SupportLocator.getTraceLogSupport().addServerLog("xkx_take_video", "xkx_record_pause", buildParams(
                        "param_record_time", recordtime
                ));
        }
        
        public static void reportRecordDone(String musicid, String durtime, String recorddonebtn) {
                // Both logs carry the music id and the stop action; only the server log also gets
                // the clip duration.
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_record_done", buildParams(
                        "param_music_id", musicid,
                        "param_stop_act", recorddonebtn
                ));

                SupportLocator.getTraceLogSupport().addServerLog("xkx_take_video", "xkx_record_done", buildParams(
                        "param_music_id", musicid,
                        "param_clip_duration", durtime,
                        "param_stop_act", recorddonebtn));
        }
        
        public static void reportImportAction() {
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_main_import_action", null);
        }
        
        public static void reportImportPageShow() {
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_main_import_pageshow", null);
        }
        
        public static void reportVideoImport(String rotateto, String importfrom, String time) {
                // The trace event has no parameters; the server event carries only the formatted
                // duration.
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_main_video_import", null);
                SupportLocator.getTraceLogSupport().addServerLog("xkx_take_video", "xkx_main_video_import", buildParams(
                       "param_video_duration", time
                ));
        }

        public static void reservedTraceFirst() {}
        
        public static void reportEffectIconClick() {
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_effect_icon_click", null);
                // The server log gets an empty map while the trace log gets null.
                SupportLocator.getTraceLogSupport().addServerLog("xkx_effect", "xkx_effect_icon_click", new HashMap<>());
        }
        
        public static void reportEffectParams(Map map){

        }
        
        public static void reportEffectTabClick(int index, int source) {
                // Both ints are sent as decimal strings, so index 2 and source 1 become "2" and
                // "1" in both logs.
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_edit_effecttab_click", buildParams(
                        "param_effect_type", String.valueOf(index),
                        "param_is_mvfrom", String.valueOf(source)
                ));
                SupportLocator.getTraceLogSupport().addServerLog("xkx_effect", "xkx_edit_effecttab_click", buildParams(
                        "param_effect_type", String.valueOf(index),
                        "param_is_mvfrom", String.valueOf(source)
                ));
        }
        
        public static void reportEffectClick(String effectid, String from) {
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_edit_effect_click", buildParams(
                        "param_effect_id", effectid,
                        "param_is_mvfrom", from
                ));
                SupportLocator.getTraceLogSupport().addServerLog("xkx_effect", "xkx_edit_effect_click", buildParams(
                        "param_effect_id", effectid,
                        "param_is_mvfrom", from
                ));
        }
        
        public static void reportMusicIconClick(String from) {
                // The same param_is_mvfrom value goes to the trace log and to the server log under
                // "xkx_publish_video".
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_music_icon_click", buildParams(
                        "param_is_mvfrom", from
                ));
                SupportLocator.getTraceLogSupport().addServerLog("xkx_publish_video", "xkx_music_icon_click", buildParams(
                        "param_is_mvfrom", from
                ));
        }
        
        public static void reportProjectShow(String from) {
                // Sent to both logs with the same param_is_mvfrom value; the server group is
                // "xkx_publish_video".
                SupportLocator.getTraceLogSupport().addTraceLog("xkx_mv_project_show", buildParams(
                        "param_is_mvfrom", from
                ));
                SupportLocator.getTraceLogSupport().addServerLog("xkx_publish_video", "xkx_mv_project_show", buildParams(
                        "param_is_mvfrom", from
                ));
        }

        public static void reportAudioTrackInfo(String originalTrack, String mixTrack){

        }

        public static void reservedTraceSecond(){

        }


        public static void reservedTraceThird(){

        }

        public static void reservedTraceFourth(){

        }

        public static void reservedTraceFifth(){

        }

        public static void reservedTraceSixth(){

        }

        public static void reservedTraceSeventh(){

        }

        public static void reservedTraceEighth(){

        }

        public static void reservedTraceNinth(){

        }



        public static void reservedTraceTenth(){

        }

        public static void reservedTraceEleventh(){

        }

        // Builds a map from alternating key and value arguments.
        private static Map<String, String> buildParams(String... params) {
            Map<String, String> tmpParams = new HashMap<>();
            // Steps through the arguments two at a time, so params[i] is a key and params[i + 1]
            // its value. An odd argument count throws ArrayIndexOutOfBoundsException on the last
            // key, and a repeated key keeps its last value. For example, ("a", "1", "b", "2")
            // gives {a=1, b=2}.
            for (int i = 0; i < params.length; i = i + 2) {
                    tmpParams.put(params[i], params[i + 1]);
            }
            return tmpParams;
        }
}
