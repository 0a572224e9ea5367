/*
 * Lets a user enter a hex color, a distance threshold and a makeup feature, then lists that
 * feature's palettes that fall within the threshold. The text fields feed findShadeGroup, which
 * runs an RxJava chain: it loads ColorCountInfo for the feature's panel ids on an io thread,
 * flattens them into PaletteData, passes them with the color through
 * ShadeFinderUtils.sortPaletteDatas, drops entries above the threshold and maps the rest into
 * ShadeGroupAdapter items on the main thread. The venus model is initialized in onCreate and
 * released in onDestroy.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.NumberKeyListener
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.BaseVenus
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.VenusModelFile
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.shadefinder.PaletteData
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.shadefinder.ShadeGroupAdapter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShadeFinderUtils
import com.pf.common.AppContext
import com.pf.common.utility.Log
import com.pf.ymk.model.BeautyMode
import com.pf.ymk.model.YMKPrimitiveData.ColorCountInfo

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import w.RoundedColorView

import java.util.concurrent.Callable

class ShadeGroupFinderActivity : BaseFragmentActivity() {
    /**
     * Created on first access, which happens in onCreate, and released in onDestroy.
     */
    private val venus: BaseVenus by lazy { VenusModelFile.getVenusModel() }

    /**
     * These lazy lookups must not be read before setContentView, or findViewById finds nothing and
     * the non-null type throws.
     */
    private val colorCodeEditText: EditText by lazy { findViewById<EditText>(R.id.shadeFinderColorCodeEt) }
    private val hexColorView: RoundedColorView by lazy { findViewById<RoundedColorView>(R.id.shadeFinderHexRcv) }
    private val distanceThresholdEditText: EditText by lazy { findViewById<EditText>(R.id.shadeGroupFinderDtEt) }
    private val featureSpinner: Spinner by lazy { findViewById<Spinner>(R.id.shadeFinderFeatureSp) }
    private val executeButton: Button by lazy { findViewById<Button>(R.id.shadeFinderExecuteBt) }
    private val resultTextView: TextView by lazy { findViewById<TextView>(R.id.shadeFinderResultTV) }
    private val paletteRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.shadeFinderPalettesRv) }
    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.shadeFinderBackIv) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shade_group_finder)

        venus.initialize()

        // One HexKeyListener instance serves as both an input filter and the key listener, so
        // pasted text is stripped of non-hex characters as well as typed text. Together with the
        // six-character length limit, the value can reach at most 0xFFFFFF, so parsing it as an
        // Int cannot overflow.
        HexKeyListener().apply {
            colorCodeEditText.filters = arrayOf<InputFilter>(this, InputFilter.LengthFilter(6))
            colorCodeEditText.keyListener = this
        }
        colorCodeEditText.addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(text: Editable?) {
                    }

                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                        // Force an opaque alpha channel on the typed RGB value.
                        val hexColor = (text?.toString()?.toIntOrNull(16) ?: 0).or(0xff000000.toInt())
                        hexColorView.setColor(hexColor)
                    }
                })
        // Matches the color that empty text maps to, so the swatch is right before any typing.
        hexColorView.setColor(0xff000000.toInt())

        distanceThresholdEditText.setOnEditorActionListener(
                object : TextView.OnEditorActionListener {
                    override fun onEditorAction(tv: TextView, actionId: Int, event: KeyEvent?): Boolean {
                        // Done on the threshold field hides the keyboard and then runs the same
                        // path as tapping the button, including its focus change.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            (AppContext.get().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                                    .hideSoftInputFromWindow(tv.windowToken, 0)
                            executeButton.performClick()
                            return true
                        }
                        return false
                    }
                }
        )

        // Built from Feature.values(), so spinner positions follow the enum's declaration order,
        // and every entry is a display name that fromDisplayName can resolve.
        val featureDisplayNames =
                Feature.values()
                        .map { it.displayName }
                        .toTypedArray()
        val featureSpinnerAdapter = ArrayAdapter<String>(
                this, R.layout.support_simple_spinner_dropdown_item, featureDisplayNames
        )
        featureSpinner.adapter = featureSpinnerAdapter

        executeButton.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Requests focus for the list, which pulls it away from the input fields
                        // before the search runs.
                        paletteRecyclerView.requestFocus()
                        findShadeGroup()
                    }
                }
        )
        paletteRecyclerView.addItemDecoration(ShadeGroupAdapter.ShadeItemDecoration())

        backButton.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                }
        )
    }

    @SuppressLint("SetTextI18n")
    private fun findShadeGroup() {
        // The session opened here is closed in doFinally, which runs whether the chain succeeds,
        // fails or is disposed.
        val session = newSession()
        // Clears the previous run's count and palettes first, so stale results are not shown while
        // the new load is running.
        resultTextView.text = ""
        paletteRecyclerView.adapter = null
        // The text is parsed as entered, with no alpha bits added. Empty or unparsable text falls
        // back to opaque black.
        val hexColor = colorCodeEditText.text.toString()
                .toIntOrNull(16)
                ?: 0xff000000.toInt()
        // An empty threshold becomes Float.MAX_VALUE, so the distance filter then keeps every
        // palette.
        val distanceThreshold = distanceThresholdEditText.text.toString()
                .toFloatOrNull()
                ?: Float.MAX_VALUE
        // selectedItem is one of the enum's own display names, so the lookup finds a match.
        val feature = Feature.fromDisplayName(featureSpinner.selectedItem as String)
        // Load the palettes in the background, keep those within the distance threshold
        // of the entered color and show the result on the main thread.
        val itemsObservable = Single
                .fromCallable(FeatureShadeLoader(feature))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(ShadeItemMapper)
                .map(ShadeGroupFilter(hexColor))
                .flattenAsObservable(io.reactivex.internal.functions.Functions.identity())
                .filter(DistanceThresholdFilter(distanceThreshold))
                .map(ShadeGroupItemMapper)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
        val disposable = itemsObservable.doFinally(session::close)
                .subscribe(
                        Consumer<List<ShadeGroupAdapter.ShadeGroupItem>> { items ->
                            if (items.isNotEmpty()) {
                                resultTextView.text = "${items.size}"
                                paletteRecyclerView.adapter = ShadeGroupAdapter(this, items)
                            } else {
                                resultTextView.text = "No data."
                            }
                        },
                        Consumer<Throwable> { t ->
                            resultTextView.text = "Get data failed."
                            Log.e(TAG, "Get data failed.", t)
                        }
                )

        // Hands the subscription to the base activity instead of keeping it in a local field.
        addDisposable(disposable)
    }

    override fun onDestroy() {
        // Released before the superclass teardown, pairing with initialize in onCreate.
        venus.release()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "ShadeGroupFinderActivity"
    }

    /**
     * Expands the loaded ColorCountInfo list into PaletteData entries through
     * ShadeFinderUtils.flattenPalettes.
     */
    private object ShadeItemMapper : Function<List<ColorCountInfo>, List<PaletteData>> {
        override fun apply(colors: List<ColorCountInfo>): List<PaletteData> {
            return ShadeFinderUtils.flattenPalettes(colors)
        }
    }

    /**
     * Despite its name, it removes nothing itself. It returns whatever sortPaletteDatas produces
     * for the entered color and the palettes.
     */
    private class ShadeGroupFilter(private val color: Int) : Function<List<PaletteData>, List<PaletteData>> {
        override fun apply(palettes: List<PaletteData>): List<PaletteData> {
            return ShadeFinderUtils.sortPaletteDatas(color, palettes)
        }
    }

    private class DistanceThresholdFilter(private val threshold: Float) : Predicate<PaletteData> {
        override fun test(palette: PaletteData): Boolean {
            // The comparison is inclusive. With a threshold of 10, a palette at distance 10 is
            // kept and one at 10.5 is dropped.
            return palette.distance <= threshold
        }
    }

    private object ShadeGroupItemMapper : Function<PaletteData, ShadeGroupAdapter.ShadeGroupItem> {
        override fun apply(palette: PaletteData): ShadeGroupAdapter.ShadeGroupItem {
            // Copies the palette, its index and its distance into the adapter's row item.
            return ShadeGroupAdapter.ShadeGroupItem(palette.palette, palette.index, palette.distance)
        }
    }

    /**
     * Each constant supplies its panel ids through a getter, so PanelDataCenter is queried again
     * on every access rather than once.
     */
    enum class Feature(val displayName: String) {
        LIPSTICK("Lipstick") {
            override val panelShadeIds: List<String>
                get() = PanelDataCenter.getFeaturePaletteIds(BeautyMode.LIP_STICK, 1) + PanelDataCenter.getAllTwoColorLipstickPalettes()
        },
        FOUNDATION("Foundation") {
            override val panelShadeIds: List<String>
                get() = PanelDataCenter.getFeaturePaletteIds(BeautyMode.SKIN_TONER, 1)
        },
        BLUSH("Blush") {
            override val panelShadeIds: List<String>
                get() = PanelDataCenter.getFeaturePaletteIds(BeautyMode.BLUSH, 1)
        },
        EYE_SHADOW("Eye shadow") {
            override val panelShadeIds: List<String>
                get() {
                    // Calls getFeaturePaletteIds with second-argument values 1 through 5 and joins
                    // the results in that order.
                    return (1..5).map { PanelDataCenter.getFeaturePaletteIds(BeautyMode.EYE_SHADOW, it) }
                            .flatten()
                }
        },
        EYELASHES("Eyelashes") {
            override val panelShadeIds: List<String>
                get() = PanelDataCenter.getFeaturePaletteIds(BeautyMode.EYE_LASHES, 1)
        },
        EYELINER("Eyeliner") {
            override val panelShadeIds: List<String>
                get() = PanelDataCenter.getFeaturePaletteIds(BeautyMode.EYE_LINES, 1)
        },
        HAIR_COLOR("Hair color") {
            override val panelShadeIds: List<String>
                get() = (1..2).map { PanelDataCenter.getFeaturePaletteIds(BeautyMode.HAIR_DYE, it) }
                        .flatten()
        },
        ;

        abstract val panelShadeIds: List<String>

        companion object {
            // Linear search over the constants. An unknown name throws IllegalArgumentException
            // rather than returning null.
            fun fromDisplayName(displayName: String): Feature {
                return Feature.values()
                        .find { it.displayName == displayName }
                        ?: throw IllegalArgumentException("No enum constant for display name=$displayName.")
            }
        }
    }

    /**
     * Run through Single.fromCallable, so call executes on the io scheduler, not on the main
     * thread.
     */
    private class FeatureShadeLoader(private val feature: Feature) :
            Callable<List<ColorCountInfo>> {
        override fun call(): List<ColorCountInfo> {
            return load()
        }

        private fun load(): List<ColorCountInfo> {
            // Produces one ColorCountInfo per panel id, in the same order as the ids.
            return feature.panelShadeIds
                    .map {
                        PanelDataCenter.getColorCountInfo(it)
                    }
        }
    }

    /**
     * Accepts only the 22 hex digit characters in either case.
     */
    private class HexKeyListener : NumberKeyListener() {
        override fun getAcceptedChars(): CharArray {
            return "0123456789abcdefABCDEF".toCharArray()
        }

        override fun getInputType(): Int {
            // Reports a text input type with suggestions turned off, so the keyboard does not
            // offer autocomplete words for hex codes.
            return InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }
    }
}
