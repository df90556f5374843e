// Stand-in for the SenseTime SenseAR SDK (com.sensetime.sensear): client of a live-stream audience.
package com.sensetime.sensear;

public class SenseArAudienceClient extends SenseArClient {
}
