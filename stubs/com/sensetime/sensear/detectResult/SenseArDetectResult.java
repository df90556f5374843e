// Stand-in for the SenseTime SenseAR SDK (com.sensetime.sensear): face detection result of a frame.
package com.sensetime.sensear.detectResult;

public class SenseArDetectResult {
}
