// Stand-in for the SenseTime SenseAR SDK (com.sensetime.sensear): client of a short-video app.
package com.sensetime.sensear;

import android.content.Context;

public class SenseArShortVideoClient extends SenseArClient {
    public SenseArShortVideoClient(Context context) {
    }
}
