package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel;

import io.reactivex.Completable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateItem;

/**
 * Base of the photo editor panels that work on any chosen makeup item (a template, a SKU link, a
 * saved session, ...), not only on makeup templates.
 */
public abstract class BaseFeaturePanel extends EditingSessionPanel {
    /** Hands the chosen makeup template to {@link #onTemplateChosen(TemplateItem)}. */
    @Override
    protected final Completable onTemplateChosen(MakeupTemplate template) {
        return onTemplateChosen((TemplateItem) template);
    }

    /** Sets the panel up for the chosen makeup item; completes at once by default. */
    protected Completable onTemplateChosen(TemplateItem template) {
        return Completable.complete();
    }
}
