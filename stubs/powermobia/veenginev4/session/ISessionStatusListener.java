// Stand-in for the video engine (powermobia.veenginev4): receives the status reports of a session.
package powermobia.veenginev4.session;

import powermobia.veenginev4.basicstruct.MProcessData;

public interface ISessionStatusListener {
    void onSessionStatus(MProcessData data);
}
