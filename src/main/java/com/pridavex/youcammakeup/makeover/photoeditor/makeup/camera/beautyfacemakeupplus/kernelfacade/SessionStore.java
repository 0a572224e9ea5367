package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade;

public class SessionStore {
    public static final SessionStore INSTANCE = new SessionStore();
    public static Object shared;
}
