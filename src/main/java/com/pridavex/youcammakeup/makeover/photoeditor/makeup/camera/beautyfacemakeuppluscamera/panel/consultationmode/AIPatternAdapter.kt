/*
 * Lists AI pattern thumbnails using a single view type, with selection state kept by the base
 * adapter. The constructor passes the items to setItems. Binding marks the row activated and
 * selected from that state, hides the new, close and button-container views, and loads the
 * thumbnail with Glide. An asset path is converted to a file-scheme URI; any other path is loaded
 * as a file, and the file's last-modified time keys Glide's cache.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.signature.ObjectKey
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter
import com.pf.common.glide.module.GlideApp
import com.pf.common.utility.AssetUtils
import com.pf.common.utility.ViewUtils
import com.pf.ymk.model.YMKPrimitiveData
import java.io.File

class AIPatternAdapter(activity: Activity, items: List<PatternItem>) : ItemAdapter<AIPatternAdapter.PatternItem, AIPatternAdapter.PatternViewHolder>(activity, ViewType.values().toList()) {

    init {
        setItems(items)
    }

    /**
     * The position is range-checked first, so isItemSelected never sees an out-of-range index and
     * such positions give false.
     */
    fun isSelected(position: Int): Boolean = isValidPosition(position) && isItemSelected(position)

    /** The picked pattern, or null when none is picked. */
    val selectedPattern: PatternItem?
        get() = if (hasValidSelection()) getItem(selectedPosition) else null

    /**
     * Every row uses PATTERN, the only entry of ViewType handed to the base constructor.
     */
    override fun getItemViewType(position: Int): Int {
        return ViewType.PATTERN.ordinal
    }

    override fun bindViewHolder(holder: PatternViewHolder, position: Int) {
        super.bindViewHolder(holder, position)

        // Both flags get the same value, so a layout keyed on either state shows the selection.
        holder.itemView.isActivated = isItemSelected(position)
        holder.itemView.isSelected = isItemSelected(position)
        val item = getItem(position)
        holder.bind(item)
    }

    enum class ViewType : SelectableAdapter.ViewHolderFactory<PatternViewHolder> {
        PATTERN {
            override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PatternViewHolder {
                // Uses the parent's context rather than the given inflater, and does not attach to
                // the parent, so the list attaches the view itself while parent-based layout
                // params still apply.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.ait_template_item, parent, false)
                return PatternViewHolder(view)
            }
        }
    }

    class PatternViewHolder(itemView: View) : SelectableAdapter.ViewHolder(itemView) {

        private val templateButtonImage = itemView.findViewById<ImageView>(R.id.templateButtonImage)
        private val templateNewIcon = itemView.findViewById<ImageView>(R.id.templateNewIcon)
        private val templateCloseIcon = itemView.findViewById<ImageView>(R.id.templateCloseIcon)
        private val buttonContainer = itemView.findViewById<View>(R.id.item_button_container)

        fun bind(item: PatternItem) {

            // Reused rows are hidden again on every bind, since nothing here ever shows these
            // views.
            ViewUtils.findViews(
                    templateNewIcon,
                    templateCloseIcon,
                    buttonContainer
            ).setVisibility(View.GONE)

            val glide = GlideApp.with(itemView)

            // thumbnail
            val pattern = item.pattern.thumbnail
            val resolvedPath = when {
                AssetUtils.isAssetPath(pattern) -> glide.load(Uri.parse(AssetUtils.assetsToFileScheme(pattern)))
                else -> {
                    val boxFile = File(pattern)
                    // Replacing a file at the same path changes its modified time and so the cache
                    // key, making Glide reload it instead of showing the old image. A missing file
                    // gives a time of 0.
                    glide.load(boxFile).signature(ObjectKey(boxFile.lastModified()))
                }
            }
            resolvedPath.into(templateButtonImage);
        }
    }

    /**
     * Each read of sourceInfo builds a new EdenSourceInfo carrying only this pattern's patternID.
     */
    class PatternItem(val pattern: YMKPrimitiveData.ColorSourceInfo) : ItemAdapter.AdapterItem {
        /** The pattern id in the form the effect builders take. */
        val sourceInfo: YMKPrimitiveData.EdenSourceInfo
            get() = YMKPrimitiveData.EdenSourceInfo().also { it.patternID = pattern.patternID }
    }
}
