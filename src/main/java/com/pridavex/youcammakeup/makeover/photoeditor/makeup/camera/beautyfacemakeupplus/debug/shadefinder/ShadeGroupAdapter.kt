/*
 * Lists shade-group entries in a RecyclerView, one row per palette color. Each row shows the
 * palette guid, a swatch, the color as hex and decimal RGB, its index in the palette and a
 * distance. ItemAdapter is given a single factory that inflates every row, and bindViewHolder
 * fills the holder's cached views from the item at that position. ShadeItemDecoration reserves the
 * gaps between rows and paints the divider bands. Tapping a row copies its palette guid to the
 * system clipboard.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.shadefinder

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter
import com.pf.common.utility.ResourceUtils
import com.pf.ymk.model.YMKPrimitiveData
import w.RoundedColorView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ShadeGroupAdapter(activity: Activity, items: List<ShadeGroupItem>) :
    ItemAdapter<ShadeGroupAdapter.ShadeGroupItem, ShadeGroupAdapter.SwatchViewHolder>(activity, listOf(SwatchViewHolderFactory()), items) {


    /**
     * Draws solid dividers above the first item and below every item.
     */
    class ShadeItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Full divider height in pixels; only half of it is used for each gap and band.
         */
        private val mDividerHeight: Int
        private val mDividerPaint: Paint

        init {

            mDividerHeight = ResourceUtils.getDimensionPixelSize(R.dimen.shade_group_adapter_dimen)
            mDividerPaint = Paint()
            mDividerPaint.color = ResourceUtils.getColor(R.drawable.googleg_standard_color_18)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only a bottom gap is reserved, half the divider height: a 6 px dimension gives 3 px
            // under each row.
            outRect.bottom = mDividerHeight / 2
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val childCount = parent.childCount
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            // Either 0 or 1, so only the first attached child gets a band at its top. That child
            // need not be adapter position 0 once the list scrolls.
            val beginCount = Math.min(childCount, 1)
            for (i in 0 until beginCount) {
                val child = parent.getChildAt(i)
                c.drawRect(
                    left.toFloat(),
                    (child.top + mDividerHeight / 2).toFloat(),
                    right.toFloat(),
                    child.top.toFloat(),
                    mDividerPaint
                )
            }

            // Each band fills the gap reserved in getItemOffsets, from a child's bottom to half a
            // divider below it.
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                c.drawRect(
                    left.toFloat(),
                    child.bottom.toFloat(),
                    right.toFloat(),
                    (child.bottom + mDividerHeight / 2).toFloat(),
                    mDividerPaint
                )
            }
        }
    }

    override fun bindViewHolder(holder: SwatchViewHolder, position: Int) {
        super.bindViewHolder(holder, position)
        val item = getItem(position)
        holder.getPaletteIdTextView().text = item.palette.paletteGuid
        // The item stores just an index, so the shown color is read from the palette's color list
        // at that position.
        val color = (PanelDataCenter.getPaletteColors(item.palette)[item.index] as YMKPrimitiveData.PrimitiveColor).color
        // Parsed as (0xff shl 24) or color, which forces a fully opaque alpha: 0x00336699 becomes
        // 0xFF336699.
        holder.getColorView().setColor(0xff shl 24 or color)
        // The same three channels are printed twice, first as hex and then by position as 3-wide
        // decimals: red 51, green 102, blue 153 gives #336699 ( 51,102,153).
        holder.getPaletteHexTextView().text = String.format("#%02X%02X%02X (%1\$3d,%2\$3d,%3\$3d)",
            Color.red(color), Color.green(color), Color.blue(color))
        holder.getColorIndexTextView().text = item.index.toString()
        // One decimal place with US symbols, so the separator is a dot in every locale; 2.25 shows
        // as 2.2 under the default half-even rounding.
        holder.getDistanceTextView().text = SwatchViewHolder.decimalFormat.format(item.distance)
        // Set anew on every bind so the listener captures this row's item, not the one a recycled
        // view showed before.
        holder.itemView.setOnClickListener {
            val myClipboard: ClipboardManager
            myClipboard = getActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            val text = item.palette.paletteGuid
            val clip = ClipData.newPlainText(text, text)
            myClipboard.primaryClip = clip
        }
    }

    /**
     * index points into the palette's color list, which is read at bind time.
     */
    class ShadeGroupItem(val palette: YMKPrimitiveData.ColorCountInfo, val index: Int, val distance: Float) : ItemAdapter.AdapterItem


    class SwatchViewHolder(itemView: View) : SelectableAdapter.ViewHolder(itemView) {
        private val paletteIdTextView: TextView = itemView.findViewById<View>(R.id.paletteIdTextView) as TextView
        private val colorView: RoundedColorView = itemView.findViewById<View>(R.id.colorView_3) as RoundedColorView
        private val paletteHexTextView: TextView = itemView.findViewById<View>(R.id.paletteHexTextView) as TextView
        private val colorIndexTextView: TextView = itemView.findViewById<View>(R.id.colorIndexTextView) as TextView
        private val distanceTextView: TextView = itemView.findViewById<View>(R.id.distanceTextView) as TextView

        fun getPaletteIdTextView(): TextView {
            return paletteIdTextView
        }

        fun getColorView(): RoundedColorView {
            return colorView
        }

        fun getPaletteHexTextView(): TextView {
            return paletteHexTextView
        }

        fun getColorIndexTextView(): TextView {
            return colorIndexTextView
        }

        fun getDistanceTextView(): TextView {
            return distanceTextView
        }

        companion object {
            val decimalFormat = DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US))
        }
    }

    private class SwatchViewHolderFactory : SelectableAdapter.ViewHolderFactory<SwatchViewHolder> {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SwatchViewHolder {
            // Inflates from the parent's context rather than with the inflater passed in.
            // attachToRoot is false because the RecyclerView adds the view itself.
            return SwatchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_shade_group_adapter, parent, false))
        }
    }

}
