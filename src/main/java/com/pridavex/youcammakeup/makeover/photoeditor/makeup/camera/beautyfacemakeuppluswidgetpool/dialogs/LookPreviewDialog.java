/*
 * Shows a titled, horizontally scrolling preview of look thumbnails. onCreateView reads the URI
 * and name lists from the global makeup item metadata. onActivityCreated adds a ThumbnailGridCell
 * to the scroll view and starts one Glide download per URI; each finished download is added to the
 * grid with the name matched to its file. Thumbnails appear in the order their downloads finish,
 * not in list order.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseDialogFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.DownloadGridItem;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.pages.moreview.ThumbnailGridCell;
import com.pf.common.utility.ActivityUtils;

import java.io.File;
import java.net.URI;
import java.util.List;

public class LookPreviewDialog extends BaseDialogFragment
{
    private String title;

    private View rootView;
    private TextView titleView;
    private View closeButton;

    private HorizontalScrollView scrollView;
    ThumbnailGridCell thumbnailGrid;
    private List<URI> uris;
    private List<String> names;
    private MakeupItemMetadata metadata;

    /**
     * The title is read in onActivityCreated, so it must be set before then; the method returns
     * this so calls can be chained.
     */
    public LookPreviewDialog setTitle(String title)
    {
        this.title = title;
        return this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.hair_look_preview, container);
        scrollView = (HorizontalScrollView)rootView.findViewById(R.id.hairLookThumbnailScrollView);
        // The lists come from shared global state each time the view is created. names.get is
        // later called with indexes into uris, so names needs at least as many entries as uris.
        metadata = Globals.getInstance().getMakeupItemMetadata();
        uris = metadata.getThumbnailUris();
        names = metadata.getThumbnailNames();
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        thumbnailGrid = new ThumbnailGridCell(getActivity(), DownloadGridItem.LayoutType.LOOK);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT: the grid grows in width so it can scroll,
        // and it fills the height.
        scrollView.addView(thumbnailGrid, new ViewGroup.LayoutParams(-2, -1));

        loadThumbnails();

        titleView = (TextView)rootView.findViewById(R.id.titleHairStyle);
        titleView.setText(title);

        closeButton = rootView.findViewById(R.id.hairLookPreviewCloseBtn);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                dismiss();
            }
        });
    }

    public void loadThumbnails() {
        // No downloads start if the activity is gone, because Glide.with needs a live activity.
        if (ActivityUtils.isAlive(getActivity())) {
            for (int i = 0; i < uris.size(); ++i) {
                // A final copy of i, because the anonymous callback cannot capture the changing
                // loop variable.
                final int index = i;
                Glide.with(getActivity()).downloadOnly().load(uris.get(i).toString()).into(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File file, com.bumptech.glide.request.transition.Transition<? super File> transition) {
                        String path = file.getPath();
                        // Keeps the last path segment including its leading slash, e.g. "/abc.jpg"
                        // from "/cache/abc.jpg", so the file can be traced back to its URI.
                        String pathName = path.substring(path.lastIndexOf("/"));
                        int check = index;

                        // Takes the first URI whose string contains that segment, so the name
                        // comes from the matching URI rather than from the order the downloads
                        // finish.
                        for (int i = 0; i < uris.size(); ++i) {
                            if(uris.get(i).toString().contains(pathName)) {
                                // If no URI contains the file name, check stays at the index of
                                // the URI this download was requested for.
                                check = i;
                                break;
                            }
                        }

                        if(scrollView != null)  {
                            // Each completed download adds one more thumbnail to the grid.
                            thumbnailGrid.loadThumbnail(330, 400, path, names.get(check), true);
                        }

                    }
                });
            }
        }
    }
}
