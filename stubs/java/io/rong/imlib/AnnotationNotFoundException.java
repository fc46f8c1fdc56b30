package io.rong.imlib;

/**
 * Stand-in for the RongCloud IM SDK (see RongServer): a registered content class lacks @MessageTag.
 */
public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
