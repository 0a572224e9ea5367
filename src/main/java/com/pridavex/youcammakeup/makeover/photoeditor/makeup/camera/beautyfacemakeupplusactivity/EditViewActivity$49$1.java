package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pf.common.utility.PermissionChecker;

import io.reactivex.functions.Consumer;

// The storage permission answer of the "favorite" click: a grant saves the look.
class EditViewActivity$49$1 implements Consumer<Boolean> {
    private final EditViewActivity$49 click;
    private final Session session;

    EditViewActivity$49$1(EditViewActivity$49 click, Session session) {
        this.click = click;
        this.session = session;
    }

    @Override
    public void accept(Boolean granted) {
        // The click's session ends here; saving opens its own busy session.
        session.close();
        if (Boolean.TRUE.equals(granted) && PermissionChecker.forActivity(click.editViewActivity).pass()) {
            click.saveCustomLook();
        }
    }
}
