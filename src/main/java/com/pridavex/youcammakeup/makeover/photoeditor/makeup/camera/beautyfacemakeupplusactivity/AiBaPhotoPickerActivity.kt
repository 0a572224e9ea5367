/*
 * Lists the sample JPEG files for the current brand's promotion page and shows them in a
 * three-column grid; tapping a photo opens AiBaPhotoScanActivity. onCreate sets the layout, then
 * initViews reads the folder, sorts the files and wraps each absolute path in a PhotoItem. It
 * hands that list to PhotoAdapter, whose view holders load each image with Glide. The folder path
 * is fixed once in the companion object, and SampleFileFilter screens the file names. After the
 * permission check passes, a tap sends the item's path, with "s.jpg" turned into ".jpg", and a
 * sample flag to the scan screen.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter
import com.pf.common.utility.PermissionChecker
import java.io.File
import java.util.ArrayList
import java.util.Arrays

class AiBaPhotoPickerActivity : BaseFragmentActivity() {

    private lateinit var photoAdapter: PhotoAdapter
    private lateinit var backButton: View
    private lateinit var photosDisplayRecyclerView: RecyclerView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_ba_photo_picker)
        initViews()
        setupBackButton()
    }

    private fun initViews() {
        backButton = findViewById<View>(R.id.btnBack)
        setupRecyclerView()
        setupAdapter(loadPhotoPaths())
    }

    private fun setupBackButton() {
        backButton.setOnClickListener {
            if (PermissionChecker.check(this@AiBaPhotoPickerActivity).pass()) {
                finish()
            }
        }
    }

    private fun setupRecyclerView() {
        // Three columns, so seven samples, for example, give rows of 3, 3 and 1.
        val layoutManager = GridLayoutManager(this, 3)
        photosDisplayRecyclerView = findViewById<View>(R.id.photosDisplayRecyclerView) as RecyclerView
        // With no item animator, changes to bound items are shown without animation.
        photosDisplayRecyclerView.itemAnimator = null
        photosDisplayRecyclerView.layoutManager = layoutManager
    }

    private fun setupAdapter(photoPaths: List<String>) {
        photoAdapter = PhotoAdapter(this@AiBaPhotoPickerActivity, buildPhotoItems(photoPaths))
        // sender.position indexes the adapter items, which keep the sorted path order, so position
        // 0 is the first file by name.
        photoAdapter.setClickListenerForAll { sender ->
            startScan(this@AiBaPhotoPickerActivity, (photoAdapter.getItem(sender.position) as PhotoAdapter.PhotoItem).imagePath
            )
            true
        }
        photosDisplayRecyclerView.adapter = photoAdapter
    }

    private fun buildPhotoItems(photoPaths: List<String>): List<PhotoAdapter.PhotoItem> {
        val items = ArrayList<PhotoAdapter.PhotoItem>()

        for (path in photoPaths) {
            items.add(PhotoAdapter.PhotoItem(path))
        }

        return items
    }

    private fun loadPhotoPaths(): List<String> {
        // listFiles returns null when the folder is missing or cannot be read; the empty array
        // then gives an empty grid without an error.
        val fileList = File(sampleDirectory).listFiles(SampleFileFilter) ?: emptyArray<File>()
        // File compares by pathname, and all these files share one folder, so they end up ordered
        // by file name, for example a1s.jpg before b1s.jpg.
        Arrays.sort(fileList)
        val photoPaths = ArrayList<String>()

        for (file in fileList) {
            photoPaths.add(file.absolutePath)
        }

        return photoPaths
    }

    /**
     * Items are set once in init and never replaced here; PHOTO is the only view type passed to
     * ItemAdapter.
     */
    class PhotoAdapter(activity: Activity, items: List<PhotoItem>) : ItemAdapter<PhotoAdapter.PhotoItem, PhotoAdapter.PhotoViewHolder>(activity, listOf(*ViewType.values())) {

        init {
            setItems(items)
        }

        override fun bindViewHolder(holder: PhotoViewHolder, position: Int) {
            super.bindViewHolder(holder, position)
            // Both the activated and the selected states come from the same selection flag for
            // this position.
            holder.itemView.isActivated = isItemSelected(position)
            holder.itemView.isSelected = isItemSelected(position)
            val activity = getActivity()
            val photoItem = getItem(position) as PhotoItem
            holder.loadPhoto(activity, photoItem)
        }

        enum class ViewType : SelectableAdapter.ViewHolderFactory<PhotoViewHolder> {
            PHOTO {
                override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PhotoViewHolder {
                    // The inflater passed in is not used; a new one is taken from the parent's
                    // context.
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_ai_ba_photo_picker_item, parent, false)
                    return PhotoViewHolder(view)
                }
            }
        }

        open class PhotoViewHolder(itemView: View) : SelectableAdapter.ViewHolder(itemView) {

            private val samplePhoto: ImageView = itemView.findViewById(R.id.samplePhoto)

            open fun loadPhoto(activity: Activity, item: PhotoItem) {
                // Decodes at ARGB_8888 and scales the image to fit inside the view while keeping
                // its aspect ratio. Glide caches both the source and the resized result on disk.
                val requestOptions = RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                Glide.with(activity).asBitmap().load(item.imagePath)
                    .apply(requestOptions).into(samplePhoto)
            }
        }

        /**
         * Holds only an absolute file path; the picker builds one item for each listed file.
         */
        class PhotoItem(val imagePath: String) : ItemAdapter.AdapterItem
    }

    companion object {
        /**
         * Computed once when the class is initialized, so a later change to the brand setting does
         * not change this path. The path ends with a slash, for example <download
         * folder>/consultation_promotion_page/<page id>/assets/images/aiba/.
         */
        private val sampleDirectory = DownloadFolderHelper.getDownloadFolderPath() + "/" + "consultation_promotion_page" + "/" + ActionUrlHelper.getPromotionPageId(ConsultationModeUnit.getBrandSetting().brandUrl) + "/assets/images/aiba/"

        private fun startScan(activity: Activity, imagePath: String) {
            // If the check fails, the tap opens nothing.
            if (PermissionChecker.check(activity).pass()) {
                val intent = Intent(activity, AiBaPhotoScanActivity::class.java)
                // sample files end in "s.jpg"; the scan gets the matching ".jpg" path
                intent.putExtra("AI_BA_IMAGE_PATH", imagePath.replace("s.jpg", ".jpg", false))
                // This flag is set to true on every launch from this picker.
                intent.putExtra("AI_BA_IS_SAMPLE_PHOTO", true)
                activity.startActivity(intent)
            }
        }
    }

}
