/*
 * Displays a comic in one of two modes: page mode draws one or two page bitmaps in comic_view, and
 * scroll mode shows every page as a row of the vertical list lv_comic through _listModeAdapter.
 * onCreate asks the view model to open the book. The initBookResult observer then picks the mode
 * or closes the activity on an error code. Finished page loads come back through onLoadFinish,
 * which posts mUpdateUIRunnable to redraw the bitmap, publish page and bookmark state and save the
 * reading position. Auto-scroll moves lv_comic with smoothScrollToPositionFromTop under a
 * CountDownTimer that restarts itself when it finishes. An over-scroll at either end of the list,
 * after a short delay, asks the view model to open the evaluation dialog.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.databinding.ComicMainFragmentBinding
import com.quavolio.ebook.fourth.ui.NavigationCommand
import com.quavolio.ebook.fourth.ui.purchase.detail.ReadStatus
import com.quavolio.ebook.fourth.ui.viewer.BaseViewerFragment
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import com.quavolio.ebook.fourth.ui.viewer.comic.setting.ComicStyleSettingDialogFragment
import com.quavolio.ebook.fourth.ui.viewer.evaluate.EvaluateDialogFragment
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import com.quavolio.ebook.fourth.util.Util
import com.quavolio.ebook.fourth.util.replaceFragment
import com.quavolio.ebook.fourth.util.setKeepScreenOn
import com.quavolio.ebook.fourth.util.setRotateLock

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import udk.android.util.SystemUtil

/**
 * Acts as its own seek bar, list scroll, over-scroll and image-load listener; onCreate passes this
 * same instance to initBook.
 */
class ComicMainFragment : BaseViewerFragment<ComicViewModel>(ComicViewModel::class),
    SeekBar.OnSeekBarChangeListener,
    BDBImageController.onImageLoadListener,
    AbsListView.OnScrollListener,
    ComicScrollView.onOverScrollListener {
    /**
     * Pixel offset used negated with smoothScrollToPositionFromTop, so a target page's top sits 20
     * px above the list top, or 10 px where the value is halved in startTimer.
     */
    private val basicScrollStartOffset = 20

    /**
     * These three views are assigned only on the first onCreateView pass; touching them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var comic_view: BDBImageView
    private lateinit var comic_scroll_frame: ComicScrollFrame
    private lateinit var lv_comic: ComicScrollView

    /**
     * Holds the SCREENLAYOUT_SIZE_* bits of the configuration, set once in onCreateView.
     */
    private var screenSizeType = 0
    /**
     * When set, onDestroy detaches comic_view from this container and clears it.
     */
    private var mContentContainer: FrameLayout? = null
    /**
     * Cached so that later onCreateView calls reuse the same view tree, binding and observers
     * instead of building them again.
     */
    var rootView: View? = null
    /**
     * True while lv_comic is flinging; getView passes it to controller.loadBitmap, and
     * loadBitmapMore resets it.
     */
    var mScrollState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireActivity().resources.let {
            // Opening the book finishes asynchronously; its outcome arrives through the
            // initBookResult observer registered in onCreateView.
            viewModel.initBook(it.configuration.orientation, this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Setup runs only while rootView is null, so each observer and Rx subscription below is
        // registered once per fragment instance.
        if (rootView == null) {
            val binding = DataBindingUtil.inflate<ComicMainFragmentBinding>(
                inflater,
                R.layout.comic_main_fragment,
                container,
                false
            )
            rootView = binding.root
            // These views are looked up in the activity's hierarchy, not in the inflated binding,
            // so they must be part of the activity layout.
            comic_view = activity!!.findViewById(R.id.comic_view)
            comic_view.setLayerType(View.LAYER_TYPE_NONE, null)
            comic_view.setPageListener(viewModel.pageListener)
            comic_scroll_frame = activity!!.findViewById(R.id.comic_scroll_frame)
            lv_comic = activity!!.findViewById(R.id.lv_comic)
            lv_comic.setAdapter(_listModeAdapter)
            lv_comic.setOverScrollListener(this)
            if (!lv_comic.isHardwareAccelerated()) {
                lv_comic.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            binding.comicViewModel = viewModel
            binding.lifecycleOwner = this

            activity?.resources?.let {
                // Masking keeps only the size class, for example SCREENLAYOUT_SIZE_LARGE, and
                // drops the other screenLayout flags.
                screenSizeType = (it.configuration.screenLayout
                        and Configuration.SCREENLAYOUT_SIZE_MASK)
            }

            // Created once here with this class's name; startAutoScroll places it in
            // auto_scroll_container when isAutoScroll turns true.
            autoScrollFragment = AutoScrollFragment
                .newInstance(this::class.java.toString())

            // Observers use the fragment itself as lifecycle owner; because this block runs once,
            // none of them is added twice.
            viewModel.isAutoScroll.observe(this, Observer {
                if (it && null != autoScrollFragment) {
                    startAutoScroll()
                }
            })

            viewModel.isKeepScreenOn.observe(this, Observer {
                requireActivity().setKeepScreenOn(it)
            })

            viewModel.isRotateLock.observe(this, Observer {
                requireActivity().setRotateLock(
                    it.first,
                    it.second
                )
            })

            viewModel.touchArea.observe(this, Observer {
                comic_view.changeTouchArea(it!!)
            })

            viewModel.useScrollMode.observe(this, Observer {
                setScrollMode(it)
            })

            viewModel.useDualPage.observe(this, Observer {
                reInitDisplayMode()
            })

            // Re-requesting the current index makes the controller lay out pages again with the
            // new correction setting.
            viewModel.useDualPageCorrection.observe(this, Observer {
                viewModel.controller.setUseDualPageCorrection(it)
                viewModel.changePage(viewModel.controller.currentIndex)
            })

            viewModel.useFixZoomPosition.observe(this, Observer {
                comic_view.setFixZoomPosition(it)
            })

            viewModel.useAutoScrollChange.observe(this, Observer {
                setAutoScroll(it!!)
            })

            viewModel.autoScrollSpeedChange.observe(this, Observer {
                setAutoScrollSpeed(it!!)
            })

            // In scroll mode the emitted index becomes the list selection; in page mode the value
            // is ignored and the controller's current page is reloaded and redrawn.
            viewModel.loadFinished.observe(this, Observer {
                if (viewModel.useScrollMode.value == true) {
                    _listModeAdapter.notifyDataSetChanged()
                    lv_comic?.setSelection(it!!)
                } else {
                    viewModel.controller.loadBitmap(false)
                    setImageBitmap()
                    comic_view.invalidate()
                }
                updateUI()
            })

            viewModel.initBookResult.observe(this, Observer {
                viewModel.controller?.loadBitmap(false)
                // A result of 0 means the book opened; any other code shows a long toast and
                // finishes the activity, with -1 mapped to cannot_open_document and other codes
                // turned into text by Util.getUndrmErrormessage.
                if (null == it || it != 0L) {
                    val errMsg = when (it) {
                        -1L -> {
                            getString(R.string.cannot_open_document)
                        }
                        else -> {
                            Util.getUndrmErrormessage(it!!)
                        }
                    }

                    requireActivity()
                        .let { activity ->
                            Toast.makeText(activity, errMsg, Toast.LENGTH_LONG)
                                .show()

                            activity.finish()
                        }
                } else {
                    // On success, the mode is applied and the list is positioned on the saved
                    // index first, and only then is this fragment attached as the scroll listener.
                    setScrollMode(viewModel.useScrollMode.value!!)
                    lv_comic.setSelection(viewModel.controller!!.currentIndex)
                    lv_comic.setOnScrollListener(this)
                    if (viewModel.useScrollMode.value == false) {
                        // A readDirection of 1 starts page mode inverted, so bitmaps are reloaded
                        // in that order before the first draw.
                        if (viewModel.readDirection == 1) {
                            comic_view.isInverse = true
                            viewModel.controller?.loadBitmap(
                                comic_view.isInverse,
                                false
                            )
                            setImageBitmap()
                        } else {
                            setImageBitmap()
                        }
                    }
                    updateUI()
                }
            })

            // Each emission is an (isFirst, currentRead) pair. Only isFirst = true acts: it
            // records READ_ALL or READING and jumps to page 0. Errors are ignored, and the
            // subscription ends with the view model's disposeBag.
            EvaluateDialogFragment.firstPageSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (isFirst, currentRead) ->
                    if (isFirst) {
                        if (currentRead) {
                            viewModel.updateFinishRead(ReadStatus.READ_ALL)
                        } else {
                            viewModel.updateFinishRead(ReadStatus.READING)
                        }
                        viewModel.movePage(0)
                    }
                }, {

                })
                .disposeBy(viewModel.disposeBag)

            // Switching to another series records its last-read state, syncs annotations with the
            // current read flag and starts a new ComicActivity for that pk.
            EvaluateDialogFragment.otherSeriesSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (pk, isRead) ->
                    viewModel.initNextSeriesLastRead(pk)
                    syncAnnotation(false, Pair(true, isRead))
                    startActivity(
                        Intent(context, ComicActivity::class.java).apply {
                            putExtra("KEY_PK", pk)
                        })
                }, {

                })
                .disposeBy(viewModel.disposeBag)

            viewModel.navigationCommand.observe(this, Observer {
                if (it is NavigationCommand.ToEvaluate) {
                    activity?.supportFragmentManager?.let { fm ->
                        EvaluateDialogFragment.newInstance(
                            it.isFirstPage,
                            it.pk
                        )?.let { fragment ->
                            if (null == fm.findFragmentByTag(fragment::class.java.simpleName)) {
                                replaceFragment(R.id.other_container, fragment)
                            }
                        }
                    }
                }
            })

            syncAnnotation(true)
        } else {
            // Reused root: it is detached from its previous parent first, because Android throws
            // IllegalStateException when a view that already has a parent is added to another one.
            var parent: ViewParent? = null
            if (rootView != null) parent = rootView?.parent
            if (parent != null) (parent as ViewGroup).removeView(rootView)
        }
        return rootView
    }

    /**
     * Runs on every view creation, so the click listeners and the display mode are applied again
     * to the cached views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_toc)
            .setOnClickListener {
                findNavController().navigate(R.id.comicTocFragment)
            }

        requireView().findViewById<Button>(R.id.btn_note)
            .setOnClickListener {
                findNavController().navigate(R.id.comicAnnotationFragment)
            }

        requireView().findViewById<ImageButton>(R.id.ib_toolbar_back)
            .setOnClickListener {
                syncAnnotation(false)
            }

        requireView().findViewById<ImageButton>(R.id.ib_oneline_evaluation)
            .setOnClickListener {
                startActivity(
                    Intent(context, ReviewActivity::class.java).apply {
                        putExtra("KEY_PK", viewModel.pk)
                    })
            }

        requireView().findViewById<Button>(R.id.btn_style_setting)
            .setOnClickListener {
                showStyleSettingDialog()
            }

        requireView().findViewById<Button>(R.id.btn_setting)
            .setOnClickListener {
                findNavController().navigate(R.id.comicSettingFragment)
            }

        requireView().findViewById<ImageButton>(R.id.ib_menu_bookmark)
            .setOnClickListener {
                viewModel.toggleBookmark()
            }

        requireView().findViewById<ImageView>(R.id.iv_bookmark)
            .setOnClickListener {
                viewModel.toggleBookmark()
            }

        requireView().findViewById<Button>(R.id.btn_reverse)
            .setOnClickListener {
                // The button's activated state decides whether reversing is allowed. When it is,
                // the order is flipped, published through isReverse, reloaded and redrawn;
                // otherwise only a short toast is shown.
                if (it.isActivated) {
                    comic_view.isInverse = !comic_view.isInverse
                    viewModel.isReverse.postValue(comic_view
                        .isInverse)
                    viewModel.controller.loadBitmap(comic_view.isInverse, false)
                    setImageBitmap()
                    comic_view.invalidate()
                    updateUI()
                    return@setOnClickListener
                }
                Toast.makeText(context, "스크롤 보기시에는 지원하지 않습니다.", Toast.LENGTH_SHORT).show()
            }

        requireView().findViewById<SeekBar>(R.id.sb_page)
            .setOnSeekBarChangeListener(this)

        initDisplayMode()
        requireView().findViewById<ImageButton>(R.id.ib_undo)
            .setOnClickListener {
                // popUndoStack yields a page index to return to, or null when there is nothing to
                // undo.
                viewModel.popUndoStack()?.let {
                    viewModel.movePage(it.toInt())
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        mContentContainer?.let {
            mContentContainer?.removeView(comic_view)
            mContentContainer = null
        }

        // Releases the controller held by the view model when the fragment is destroyed.
        if (null != viewModel.controller) {
            viewModel.controller?.dismiss()
        }
    }

    private fun showStyleSettingDialog() {
        replaceFragment(
            R.id.other_container,
            ComicStyleSettingDialogFragment()
        )
    }

    private fun setUndoUI() {

    }

    /**
     * Removes the listener from the fragment root's tree observer, using the method name available
     * at the running API level.
     */
    fun removeGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        } else {
            view?.viewTreeObserver?.removeGlobalOnLayoutListener(listener)
        }
    }

    /**
     * Only the visible widget keeps the page listener. Returning to page mode restores the inverse
     * flag from isReverse, which must be non-null, and reloads bitmaps in that order.
     */
    private fun setScrollMode(isScrollMode: Boolean) {
        comic_view.setScrollMode(isScrollMode)
        viewModel.controller?.setScrollMode(isScrollMode)
        if (isScrollMode) {
            comic_scroll_frame.setPageListener(viewModel.pageListener)
            comic_scroll_frame.visibility = View.VISIBLE
            comic_view.visibility = View.GONE
            lv_comic.setSelection(viewModel.controller.currentIndex)
        } else {
            comic_scroll_frame.setPageListener(null)
            comic_view.isInverse = viewModel.isReverse.value!!
            viewModel.controller.loadBitmap(comic_view.isInverse, false)
            comic_scroll_frame.visibility = View.GONE
            comic_view.visibility = View.VISIBLE
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Clamps any negative progress to 0.
        if (progress < 0)
            seekBar.progress = 0

    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    /**
     * Acts only when the user releases the thumb. In page mode with reverse on, the position is
     * mirrored: totalPage 10 and progress 2 give page 10 - 2 - 1 = 7.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        var newPage = seekBar.progress
        if (viewModel.useScrollMode.value == true) {
            _listModeAdapter.notifyDataSetChanged()
            lv_comic.setSelection(newPage)
        } else {
            if (viewModel.isReverse.value == true)
                newPage = viewModel.totalPage.value!! - newPage - 1
            viewModel.changePage((newPage))
        }
    }

    /**
     * Publishes page numbers and percent, then refreshes the bookmark state; the undo step
     * currently does nothing.
     */
    private fun updateUI() {
        setPageInfoUI()
        setBookmarkUI()
        setUndoUI()
    }

    private fun setBookmarkUI() {
        // The bookmark icon follows the state that checkBookmark sets in the view model.
        viewModel.checkBookmark()
    }


    /**
     * Portrait always gives TWO_PAGE. Landscape gives JOIN_PAGE only when useDualPage is true, and
     * otherwise TWO_PAGE. Orientation value 1 is ORIENTATION_PORTRAIT. Nothing changes while the
     * controller is null.
     */
    private fun initDisplayMode() {
        var newDisplayMode = BDBImageController.DISPLAY_MODE.TWO_PAGE
        val orient = resources.configuration.orientation
        if (null != viewModel.controller) {
            if (orient == Configuration.ORIENTATION_LANDSCAPE
                && viewModel.useDualPage.value == true
            ) newDisplayMode = BDBImageController.DISPLAY_MODE.JOIN_PAGE
            viewModel.controller.SetOption(
                if (orient == Configuration.ORIENTATION_PORTRAIT) BDBImageController.DISPLAY_MODE.TWO_PAGE
                else newDisplayMode,
                viewModel.controller.orientMode
            )
            comic_view.setScreenMode(
                if (orient == 1) BDBImageView.SCREEN_ORIENTATION.VERTICAL else BDBImageView.SCREEN_ORIENTATION.HORIZONTAL,
                newDisplayMode
            )
        }

    }

    /**
     * Re-derives the display mode, resets comic_view and redisplays the current index so that the
     * new page pairing takes effect.
     */
    private fun reInitDisplayMode() {
        initDisplayMode()
        comic_view.init()
        viewModel.changePage(viewModel.controller.currentIndex)
    }

    private fun setPageInfoUI() {
        // Returns without posting anything while there is no controller or the book has no pages.
        if (null == viewModel.controller) return
        val currentIdx = viewModel.controller.currentIndex
        val totalPage = viewModel.controller.total
        if (totalPage == 0) return
        // Integer percent of pages read up to the current one, as savePageState stores it. Example:
        // index 4 of 10 gives 50, and the last page shows 100. The check above avoids dividing by
        // zero.
        val percent = (currentIdx + 1) * 100 / totalPage

        viewModel.totalPage.postValue(totalPage)
        // The current page is published one-based, so index 0 shows as page 1.
        viewModel.currentPage.postValue(currentIdx + 1)
        viewModel.percent.postValue(percent)
    }

    override fun onLoadFinish(index: Int) {
        // Callbacks that arrive after the fragment is detached are ignored; the list work is
        // posted to handler and checks isAdded again when it runs.
        if (!isAdded) return
        if (viewModel.useScrollMode.value!!) {
            handler.post(Runnable {
                if (!isAdded) return@Runnable
                if (lv_comic == null) {
                    FirebaseCrashlytics.getInstance().log("lv_comic null isAdded = " + isAdded)
                    FirebaseCrashlytics.getInstance().recordException(IllegalStateException())
                }
                // Refreshes the adapter only when the loaded index is on screen, so loads of
                // off-screen pages do not rebind the list.
                if (lv_comic.firstVisiblePosition <= index && index <= lv_comic.lastVisiblePosition) {
                    _listModeAdapter.notifyDataSetChanged()
                }
            })
        }
        if (null != viewModel.controller && !viewModel.useScrollMode.value!!) {
            // With JOIN_PAGE two pages share the screen, so with a current index of 4, loads of
            // index 4 or 5 both count as visible.
            val isCurrentView =
                if (comic_view.getmDisplayMode() == BDBImageController.DISPLAY_MODE.JOIN_PAGE) {
                    viewModel.controller?.currentIndex == index ||
                            viewModel.controller?.currentIndex!! + 1 == index
                } else {
                    viewModel.controller?.currentIndex == index
                }
            if (isCurrentView) {
                // Removing the runnable before posting merges a burst of loads into a single
                // pending UI update.
                handler.removeCallbacks(mUpdateUIRunnable)
                handler.post(mUpdateUIRunnable)
            }
        }
    }

    /**
     * Runs on handler: it redraws the page in page mode, publishes page and bookmark state, then
     * saves the reading position.
     */
    private val mUpdateUIRunnable = Runnable {
        if (!viewModel.useScrollMode.value!!) {
            setImageBitmap()
        }
        updateUI()
        setLastPageInfo()
    }

    private fun setLastPageInfo() {
        viewModel.savePageState()
    }

    /**
     * Draws only a bitmap already in the memory cache; on a miss the view keeps its old image
     * until onLoadFinish triggers this again.
     */
    private fun setImageBitmap() {
        if (!viewModel.useScrollMode.value!!) {
            val bitmap: Bitmap? = viewModel.controller?.getBitmapFromMemCache(
                (viewModel.controller?.currentIndex!!)
            )
            if (null != bitmap) {
                comic_view.setImageBitmap(bitmap)
            }
        }
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        // The reading position is saved whenever scrolling comes to rest.
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            setLastPageInfo()
        }
        // A fling only sets the flag; any other state clears it and asks for more bitmaps through
        // loadBitmapMore.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mScrollState = true
        } else {
            loadBitmapMore()
        }
    }

    /**
     * Clears the fling flag, rebinds visible rows and lets the controller load further pages.
     */
    fun loadBitmapMore() {
        mScrollState = false
        _listModeAdapter.notifyDataSetChanged()
        viewModel.controller?.loadBitmapMore()
    }

    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        // The first visible row becomes the current page. The method returns early when the index
        // has not changed, so ordinary scrolling within one page does not repeat the UI update.
        if (view.isShown) {
            if (null === viewModel.controller) return
            if (viewModel.controller.currentIndex == firstVisibleItem) return
            viewModel.controller?.setIndex(firstVisibleItem)
            handler.removeCallbacks(mUpdateUIRunnable)
            handler.post(mUpdateUIRunnable)
        }
    }

    /**
     * One row per page, with getCount equal to controller.total. Views are recycled through a
     * ViewHolder stored in the row's tag, and mHolder and bitmap are shared fields that each
     * getView call overwrites.
     */
    private var _listModeAdapter: BaseAdapter = object : BaseAdapter() {
        var bitmap: Bitmap? = null
        lateinit var mHolder: ViewHolder

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as (LayoutInflater)

            if (null == convertView) {
                mHolder = ViewHolder().apply {
                    convertView = inflater.inflate(R.layout.comic_item, null)
                    bdbImageView = convertView?.findViewById<View>(R.id.bdb_iv) as BDBImageView
                    loadingContainer = convertView?.findViewById<View>(R.id.fl_loading) as FrameLayout
                }

                convertView?.tag = mHolder
            } else {
                mHolder = convertView?.tag as ViewHolder
            }
            // Every row is set to scroll mode and JOIN_PAGE with the current orientation, whatever
            // mode comic_view uses.
            mHolder.bdbImageView?.setScrollMode(viewModel.useScrollMode.value!!)
            mHolder.bdbImageView?.setScreenMode(
                if (resources.configuration.orientation
                    == Configuration.ORIENTATION_PORTRAIT
                ) BDBImageView.SCREEN_ORIENTATION.VERTICAL
                else BDBImageView.SCREEN_ORIENTATION.HORIZONTAL,
                BDBImageController.DISPLAY_MODE.JOIN_PAGE
            )

            mHolder.bdbImageView?.setPageListener(viewModel.pageListener)

            bitmap = viewModel.controller
                ?.getBitmapFromMemCache(position)

            // Cache miss: a load is requested, flagged with the fling state, and a loading overlay
            // is shown; onLoadFinish rebinds the row once it is visible and loaded.
            if (null == bitmap) {
                viewModel.controller
                    ?.loadBitmap(position, mScrollState)
                mHolder.loadingContainer?.visibility = View.VISIBLE
            } else {
                // The bitmap is applied at once only when the row view has been measured to a
                // non-zero size.
                if (mHolder.bdbImageView?.height != 0 &&
                    mHolder.bdbImageView?.width != 0) {

                    bitmap?.let { mHolder.bdbImageView?.setImageBitmap(it) }
                    mHolder.loadingContainer?.visibility = View.GONE
                } else {
                    // The view has no size yet, so set the bitmap once it has been laid out
                    val holder = mHolder
                    // Local copies are needed because the next getView call can replace mHolder
                    // and bitmap before this row's layout pass runs.
                    val pageBitmap = bitmap
                    mHolder.bdbImageView?.viewTreeObserver
                        ?.addOnGlobalLayoutListener(
                            object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    pageBitmap?.let { holder.bdbImageView?.setImageBitmap(it) }
                                    holder.loadingContainer?.visibility = View.GONE
                                    // The listener removes itself, so the bitmap is applied only
                                    // once per registration.
                                    removeGlobalLayoutListener(this)
                                }
                            }
                        )
                }
            }

            return convertView
        }

        // Returns the cached page bitmap or null; startTimer and getScrollMoveInfo use it to read
        // page heights.
        override fun getItem(position: Int): Any? =
            if (viewModel.controller == null) {
                null
            } else {
                viewModel.controller
                    ?.getBitmapFromMemCache(position)
            }

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int =
            if (viewModel.controller
                == null
            ) 0
            else viewModel.controller?.total
                ?: 0

    }

    /**
     * Does nothing when no AutoScrollFragment exists. Otherwise it shows the menu, gives the
     * scroll frame the page listener and places the auto-scroll controls in their container.
     */
    private fun startAutoScroll() {
        autoScrollFragment?.let {
            viewModel.isShowMenu.postValue(true)
            comic_scroll_frame.setPageListener(viewModel.pageListener)
            replaceFragment(R.id.auto_scroll_container, it)
        }
    }

    /**
     * START keeps the screen on and starts the timer. PAUSE stops scrolling but keeps
     * autoScrollTime, so the next START resumes with the remaining time. END restores the user's
     * keep-screen setting and zeroes the time, so the next start uses a full duration.
     */
    private fun setAutoScroll(status: AutoScrollFragment.AutoScrollStatus) {
        when (status) {
            AutoScrollFragment.AutoScrollStatus.START -> {
                activity?.let {
                    it.setKeepScreenOn(true)
                }
                lv_comic.setAutoScrollState(status)

                startTimer(viewModel.getAutoScrollTime_2())
            }
            AutoScrollFragment.AutoScrollStatus.PAUSE -> stopAutoScroll()
            AutoScrollFragment.AutoScrollStatus.END -> {
                activity?.let {
                    it.setKeepScreenOn(viewModel.isKeepScreenOn.value!!)
                }
                lv_comic.setAutoScrollState(status)
                stopAutoScroll()
                viewModel.autoScrollTime = 0
            }
        }
    }

    /**
     * A zero-distance smoothScrollBy before and after cancelling the timer halts any smooth scroll
     * already in progress.
     */
    private fun stopAutoScroll() {
        try {
            lv_comic.smoothScrollBy(0, 0)
            viewModel.countDownTimer?.cancel()
            lv_comic.smoothScrollBy(0, 0)
        } catch (ex: Exception) {
        }
    }

    /**
     * Applies only while auto-scrolling in scroll mode; a null flag counts as enabled. Zeroing
     * autoScrollTime makes startTimer take the new time, and the restart comes 60 ms after the
     * list snaps back to the current page.
     */
    fun setAutoScrollSpeed(time: Int) {
        if (viewModel.useScrollMode.value != false &&
            viewModel.isAutoScroll.value != false &&
            viewModel.useAutoScrollChange.value == AutoScrollFragment.AutoScrollStatus.START
        ) {
            stopAutoScroll()
            viewModel.autoScrollTime = 0

            lv_comic.smoothScrollToPosition(viewModel.controller.currentIndex, 0)

            CoroutineScope(Dispatchers.Main).launch {
                delay(60)
                startTimer(time)
            }
        }
    }

    fun startTimer(time: Int) {
        viewModel?.let {
            if (it.useScrollMode.value != false &&
                it.isAutoScroll.value != false &&
                it.useAutoScrollChange.value == AutoScrollFragment.AutoScrollStatus.START
            ) {
                it.countDownTimer?.cancel()
                // Remaining time under 30 ms counts as finished: for example, after a pause with
                // 4200 ms left, 4200 is reused, but with 20 ms or 0 left the duration becomes
                // time.
                it.autoScrollTime =
                    if (it.autoScrollTime < 30) {
                        viewModel.autoScrollTime = time.toLong()
                        it.autoScrollTime
                    } else {
                        it.autoScrollTime
                    }

                // Offset example: a 3000 px page in an 1800 px frame gives 1200, which is negated
                // to -1200 and halved to -600 in the call below. An uncached page falls back to
                // -20, or -10 after halving.
                val scrollPosition =
                    _listModeAdapter.getItem(it.controller.currentIndex)
                var offset = -basicScrollStartOffset
                if (scrollPosition is Bitmap) {
                    offset = scrollPosition.height - comic_scroll_frame.height
                    if (offset > 0) {
                        offset *= -1
                    }
                }
                // Scrolls toward the next page over the whole remaining duration, so the list
                // speed follows autoScrollTime.
                lv_comic
                    .smoothScrollToPositionFromTop(
                        it
                            .controller.currentIndex + 1, offset / 2, it.autoScrollTime
                            .toInt()
                    )
                // The timer records the remaining time every 30 ms, which lets a pause resume
                // mid-way. When it finishes, it waits 1 ms on the main thread, loads more pages,
                // zeroes the time and starts again with a full duration, so auto-scroll keeps
                // chaining until it is cancelled.
                it.countDownTimer = object : CountDownTimer(it.autoScrollTime, 30) {
                    override fun onTick(millisUntilFinished: Long) {
                        it.autoScrollTime = millisUntilFinished
                    }

                    override fun onFinish() {
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(1)
                            loadBitmapMore()
                            it.autoScrollTime = 0
                            startTimer(it.getAutoScrollTime_2())
                        }
                    }
                }
                it.countDownTimer?.start()
            }
        }
    }

    /**
     * Row views cached in each list item's tag by _listModeAdapter.
     */
    private class ViewHolder {
        internal var bdbImageView: BDBImageView? = null
        internal var loadingContainer: FrameLayout? = null
    }

    /**
     * Does nothing when the current page's bitmap is not cached, because getScrollMoveInfo then
     * returns null.
     */
    fun scrollToNextPage() {
        getScrollMoveInfo(true)
            ?.let {
                lv_comic.smoothScrollToPositionFromTop(
                    viewModel.controller.currentIndex + it.movePageIdx, it.offset
                )
            }
    }

    fun scrollToPreviousPage() {
        getScrollMoveInfo(false)
            ?.let {
                lv_comic.smoothScrollToPositionFromTop(
                    viewModel.controller.currentIndex - it.movePageIdx, it.offset
                )
            }
    }

    /**
     * Portrait: both directions move one page, with offset -|height - frame| / 2. Landscape:
     * currentTbL is how far the first row has scrolled. Next stays on the page and moves one
     * screen, capped at the page end. Previous stays on the page and moves up one screen, stopping
     * 20 px from its top, and changes page only once within 20 px of the top.
     */
    private fun getScrollMoveInfo(isNext: Boolean): ScrollMoveInfo? {
        val scrollPosition =
            _listModeAdapter.getItem(viewModel.controller.currentIndex)
        // list adapter에서 현재 올라와있는 Bitmap이 아닌 경우
        if (scrollPosition !is Bitmap) return null

        var offset = when (isNext) {
            true -> -basicScrollStartOffset
            else -> (scrollPosition.height)
        }

        var movePageIdx = 1

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val metrics = SystemUtil.getDisplayMetrics(requireActivity().applicationContext)
            var currentTbL =
                lv_comic.getChildAt(0).top
            if (currentTbL < 0) currentTbL *= (-1)

            // 가로 보기 (다음 페이지 이동)
            if (isNext) {
                // Bitmap Height == TobBar Location 면 다음 페이지
                if (scrollPosition.height != currentTbL) {
                    // Example with a 4000 px page, 500 px scrolled and a 1080 px screen: the
                    // offset becomes 1580, negated to -1580, which is exactly one screen further
                    // down the same page.
                    offset = if (scrollPosition.height < currentTbL + metrics?.heightPixels!!) {
                        scrollPosition.height
                    } else {
                        currentTbL + metrics?.heightPixels!!
                    }

                    movePageIdx = 0
                }
            } else { // 가로 보기 (이전 페이지 이동)
                // basicScrollStartOffset 보다 Top Bar Location 가 크면 현재 페이지 안에서 위로 이동
                if (basicScrollStartOffset < currentTbL) {
                    // Example with a 1080 px screen: 1580 px scrolled gives -500, one screen up;
                    // 600 px scrolled gives 600 - 1080 = -480, below 20, so the offset becomes
                    // -20.
                    offset = if (basicScrollStartOffset > currentTbL - metrics?.heightPixels!!)
                        basicScrollStartOffset
                    else
                        currentTbL - metrics?.heightPixels!!

                    movePageIdx = 0
                }
            }
        } else {
            offset = (scrollPosition.height - comic_scroll_frame.height) / 2
        }

        // smoothScrollToPositionFromTop measures from the list top, so a negative offset places
        // the row's top above the visible area.
        if (offset > 0) offset *= (-1)

        return ScrollMoveInfo(
            offset, movePageIdx
        )
    }

    /**
     * Pixel offset for smoothScrollToPositionFromTop and how many pages to move from the current
     * index, either 0 or 1.
     */
    data class ScrollMoveInfo(val offset: Int, val movePageIdx: Int)

    override fun onOverScroll() {
        /**
         * Debounces over-scroll: each call within 200 ms pushes the pending navigation back.
         */
        handler.removeCallbacks(mOverScrollRunnable)
        handler?.postDelayed(mOverScrollRunnable, 200)
    }

    private val mOverScrollRunnable = Runnable {
        lv_comic?.let {
            // First visible position 0 means the over-scroll happened at the start of the book;
            // otherwise it is treated as the end.
            viewModel.navigateEvaluate(
                it.firstVisiblePosition == 0,
                viewModel.purchase.pk
            )
        }
    }
}
