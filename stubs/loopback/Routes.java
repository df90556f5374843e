/*
 * The paths of the loopback stand-in for the app's servers (see ApiServer), each answering from the request and the store.
 */
package loopback;

final class Routes {
    private Routes() {
    }

    static void install() {
        FrameworkRoutes.install();
        LoginRoutes.install();
        ChatRoutes.install();
        LiveRoutes.install();
        FriendRoutes.install();
        VideoRoutes.install();
        RestRoutes.install();
    }
}
