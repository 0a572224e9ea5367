/*
 * Holds the photos collected in multi-select mode and shows each as a thumbnail with a remove
 * button. addSelected appends a photo unless one with the same album cover path is already
 * present, then swaps in a new items list and reports a full change. Each holder's remove button
 * calls the shared removeTrigger, which goes to onRemoveClicked to adjust the selection and then
 * remove the item.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.photopicker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.base.Preconditions2;
import com.pf.common.glide.module.ImageRequests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SelectedPhotoAdapter extends ItemAdapter<PhotoPickerDialog.SelectedPhoto, SelectedPhotoAdapter.PhotoHolder>{

    private final SelectableAdapter.Trigger removeTrigger;

    SelectedPhotoAdapter(Activity activity) {
        // There is a single holder factory, so every row uses the photo_chooser_item layout.
        super(activity, Collections.singletonList((SelectableAdapter.ViewHolderFactory<PhotoHolder>) SelectedPhotoAdapter::createHolder));
        this.removeTrigger = this::onRemoveClicked;
    }

    private static PhotoHolder createHolder(LayoutInflater inflater, ViewGroup group) {
        View view = inflater.inflate(R.layout.photo_chooser_item, group, false);
        return new PhotoHolder(view);
    }

    private boolean onRemoveClicked(SelectableAdapter.ViewHolder h) {
        int removePosition = h.getAdapterPosition();
        int selectedPosition = getSelectedPosition();
        // -1 means nothing is selected. Otherwise a selection at or after the removed row shifts
        // up one, so it stays on the same photo. For example, selected 3 with row 1 removed
        // becomes 2; selected 0 with row 0 removed becomes -1 and is clamped to 0.
        if (selectedPosition == -1) {
            clearSelection();
        } else {
            if (removePosition >= 0 && selectedPosition >= removePosition)
                --selectedPosition;

            if (selectedPosition < 0)
                selectedPosition = 0;
            setSelectedPosition(selectedPosition);
        }
        // The row is removed after the selection is adjusted, so the new selected position refers
        // to the list without that row.
        removeItem(removePosition);
        return true;
    }

    @Override
    public void bindViewHolder(PhotoHolder holder, int position) {
        super.bindViewHolder(holder, position);
        PhotoPickerDialog.SelectedPhoto photo = getItem(position);
        holder.bind(getActivity(), photo);
        // Holders start with Trigger.NONE, and this bind attaches the removal path.
        holder.setTrigger(removeTrigger);
    }

    void addSelected(PhotoPickerDialog.SelectedPhoto selectedPhoto) {
        // Duplicates are judged by album cover path, not by photo, so any photo whose album has
        // the same cover path as one in the list is ignored.
        for (PhotoPickerDialog.SelectedPhoto photo : items) {
            if (Preconditions2.equal(photo.album.getCoverPath(), selectedPhoto.album.getCoverPath()))
                return;
        }
        // A new list is built and swapped in rather than added to in place. notifyDataSetChanged
        // also fires the dialog's count observer.
        List<PhotoPickerDialog.SelectedPhoto> list = new ArrayList<>(items);
        list.add(selectedPhoto);
        items = list;
        notifyDataSetChanged();
    }

    static final class PhotoHolder extends SelectableAdapter.ViewHolder {

        private final ImageView imageView;
        private final View removeButton;
        private SelectableAdapter.Trigger trigger = SelectableAdapter.Trigger.NONE;

        PhotoHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.selectedPhoto);
            removeButton = findChildView(R.id.remove_image_view);
            removeButton.setOnClickListener(wrapClickListener(this::onRemoveClick));
        }

        private void onRemoveClick(View view) {
            trigger.onTrigger(this);
        }

        void bind(Activity activity, PhotoPickerDialog.SelectedPhoto photo) {
            // Shows the image at the album's cover path.
            ImageRequests.with(activity).load(photo.album.getCoverPath()).into(imageView);
        }

        void setTrigger(SelectableAdapter.Trigger trigger) {
            this.trigger = SelectableAdapter.orNone(trigger);
        }
    }
}
