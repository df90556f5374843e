// Stand-in for the video engine (powermobia.veenginev4): thrown when an object is used before init.
package powermobia.veenginev4.exception;

public class MNotInitException extends Exception {
    public MNotInitException(String message) {
        super(message);
    }
}
