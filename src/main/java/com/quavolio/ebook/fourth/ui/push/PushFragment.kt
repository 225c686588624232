/*
 * Shows the user's push messages as a list grouped under day headers, with a banner that invites
 * turning push on when the device is not active. onViewCreated attaches the inner adapter to the
 * RecyclerView, asks for the device state, and requests the message list. The list callback
 * rebuilds pushMsgList, which the adapter reads by index. Header and message rows share that list
 * as ListData entries. Expanded rows are tracked by message tag in selectList, so they stay
 * expanded across rebinds and reloads. The network callbacks check that the fragment still has a
 * view before changing it.
 */
package com.quavolio.ebook.fourth.ui.push

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fingerpush.android.FingerPushManager
import com.fingerpush.android.NetworkUtility
import com.fingerpush.android.dataset.DeviceInfo
import com.fingerpush.android.dataset.PushList
import com.quavolio.ebook.fourth.Log
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ViewType
import com.quavolio.ebook.fourth.ui.GlideApp
import com.quavolio.ebook.fourth.util.DateUtil
import com.quavolio.ebook.fourth.util.Extension

import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 * Use the [PushFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PushFragment : Fragment() {


    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, as when the fragment is built directly rather than through
        // newInstance, position keeps its default of 0.
        arguments?.let {
            position = it.getInt("KEY_PUSH_FRAGMENT_POSITION")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_push, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the id is missing or is not a RecyclerView, no adapter is set, and the later
        // `?.adapter?.` refresh calls do nothing.
        if (requireView().findViewById<View>(R.id.rv_push_msg_list) is RecyclerView) {
            val rvList = requireView().findViewById<RecyclerView>(R.id.rv_push_msg_list)
            rvList.layoutManager = LinearLayoutManager(rvList.context)
            rvList.adapter = PushListAdapter()
        }


        // Runs on every view creation, so the banner matches the device state whenever the screen
        // is rebuilt.
        getPushDeviceInfo()

        requireView().findViewById<Button>(R.id.btn_push_on).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
              // Success and error both re-query device info, so the banner follows the state the
              // server reports rather than the result of this request.
              FingerPushManager.getInstance(activity).setPushAlive(true, object: NetworkUtility.ObjectListener {
                  override fun onComplete(code: String?, message: String?, json: JSONObject?) {
                      getPushDeviceInfo()
                  }

                  override fun onError(code: String?, message: String?) {
                      Log.i("setPushAlive onError code = $code, message = $message")
                      getPushDeviceInfo()
                  }
              })
            }
        })

        setMsgList()
    }

    companion object {

        /**
         * The key written here must match the one read in onCreate, or position stays 0.
         */
        @JvmStatic
        fun newInstance(position: Int) =
            PushFragment().apply {
                arguments = Bundle().apply {
                    putInt("KEY_PUSH_FRAGMENT_POSITION", position)
                }
            }
    }

    /**
     * One flat list of header and message rows, read directly by the adapter, so every change must
     * be followed by a notify call on the adapter.
     */
    private var pushMsgList = mutableListOf<ListData>()

    /**
     * Holds tags of expanded messages; the adapter's toggle only adds a tag that is absent, so
     * that path never creates duplicates.
     */
    val selectList: MutableList<String> = mutableListOf()

    private val pushMsgMap: MutableMap<String, Boolean> = mutableMapOf()

    fun setMsgList() {
        FingerPushManager.getInstance(activity).getPushList(object : NetworkUtility.ObjectListener {
            override fun onComplete(code: String?, message: String?, json: JSONObject?) {
                // Clearing first makes a reload replace the rows instead of appending to them; a
                // null json leaves the list empty, so the empty text is shown.
                pushMsgList.clear()
                json?.let {
                    // A parse failure is logged and keeps the rows added before it, and the
                    // empty-text and refresh steps below still run.
                    try {
                        val jsonArray = it.getJSONArray(PushList.PUSHLIST)
                        jsonArray?.let {
                            var headerDate = ""
                            for (i in 0..it.length() - 1) {
                                val item = it.getJSONObject(i)
                                item?.let {
                                    // The two formats reduce the server timestamp to its day,
                                    // which is the grouping key for headers.
                                    val dateStr = DateUtil.dateFormatChanger(
                                        item.optString(PushList.DATE),
                                        "yyyyMMddHHmmss",
                                        "yyyy.MM.dd"
                                    )

                                    // A header is added only when the day differs from the
                                    // previous message's day, so grouping follows server order:
                                    // days A, A, B give header A, item, item, header B, item,
                                    // while A, B, A would give three headers.
                                    if (headerDate != dateStr) {
                                        pushMsgList.add(
                                            ListData(
                                            ViewType.TYPE_HEADER).apply { headerString = dateStr }
                                        )
                                        headerDate = dateStr
                                    }

                                    pushMsgList.add(ListData(ViewType.TYPE_ITEM).apply { msg = item })
                                }

                            }
                        }
                    } catch (e: Exception) {
                        Log.e(e.toString())
                    }
                }

                // The callback can arrive after the view is destroyed; the data is kept, but the
                // UI update is skipped.
                val root = view ?: return
                root.findViewById<TextView>(R.id.tv_empty_msg).visibility = if (pushMsgList.size == 0) View.VISIBLE else View.GONE
                root.findViewById<RecyclerView>(R.id.rv_push_msg_list)?.adapter?.notifyDataSetChanged()
            }

            // On error, the list and its rows are left as they were.
            override fun onError(code: String?, message: String?) {
                Log.i("getPushList onError code = $code message = $message")
            }

        })
    }

    /**
     * PUSH 수신 동의 안내 문구 노출을 결정 하기 위해서
     */
    private fun getPushDeviceInfo() {
        FingerPushManager.getInstance(activity).getDeviceInfo(object: NetworkUtility.ObjectListener {
            override fun onComplete(code: String?, message: String?, json: JSONObject?) {
                // Only code "200" changes the banner; any other code leaves its visibility
                // unchanged.
                when (code) {
                    "200" -> {
                        // pushOn is true only when ACTIVITY equals "A"; a null json gives false
                        // through the nullable equals, so the banner is shown.
                        val pushOn = json?.getString(DeviceInfo.ACTIVITY).equals("A")
                        val root = view ?: return
                        root.findViewById<ConstraintLayout>(R.id.cl_push_off).visibility =
                            if (pushOn) View.GONE else View.VISIBLE
                    }
                }
            }

            override fun onError(code: String?, message: String?) {
                Log.i("getDeviceInfo onError code=$code message = $message")
            }

        })
    }

    inner class PushListAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The enum ordinal is the view type handed back to onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return pushMsgList[position].viewType.ordinal
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Only ordinal 0 gets the header layout; every other ordinal gets the message layout.
            if (viewType != 0) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.push_list_item, parent, false)
                return MessageViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.push_list_group_item, parent, false)
                return GroupViewHolder(view)
            }
        }

        override fun getItemCount(): Int {
            return pushMsgList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = pushMsgList[position]

            // Binding is chosen by holder class, not by the row's ListData type, so a row's type
            // and its holder must agree.
            if (holder is GroupViewHolder) {
                holder.tvMsgGropTitle.text = item.headerString
            } else if (holder is MessageViewHolder) {

                item.msg?.let { msg ->
                    holder.tvMsgTitle.text = msg.optString(PushList.TITLE)
                    // Each branch sets the badge and both selection states, so a recycled row
                    // never keeps the look of the message it showed before.
                    if (msg.optString(PushList.OPENED) == "Y") {
                        holder.mView.findViewById<ImageView>(R.id.iv_msg_new).visibility = View.GONE
                        holder.tvMsgTitle.isSelected = false
                        holder.tvMsgContent.isSelected = true
                    } else {
                        holder.mView.findViewById<ImageView>(R.id.iv_msg_new).visibility = View.VISIBLE
                        holder.tvMsgTitle.isSelected = true
                        holder.tvMsgContent.isSelected = false
                    }
                    holder.tvMsgContent.text = msg.optString(PushList.CONTENT)
                    // An image loads only when the flag is "Y" and the URL is non-empty; otherwise
                    // the pending Glide request and the drawable are cleared, so a recycled row
                    // does not show another message's image.
                    if (msg.optString(PushList.IMGCHECK) == "Y"
                        && !msg.optString(PushList.IMGURL).isNullOrEmpty()) {
                        GlideApp.with(holder.mView).load(msg.optString(PushList.IMGURL)).into(holder.ivMsgImg)
                    } else {
                        GlideApp.with(holder.mView).clear(holder.ivMsgImg)
                        holder.ivMsgImg.setImageDrawable(null)
                    }

                    // Expansion is decided by tag membership, not by position, so it survives
                    // recycling and list reloads.
                    if (selectList.contains(msg.optString(PushList.MSGTAG))) {
                        holder.clMsgContent.visibility = View.VISIBLE
                        holder.ivListIcon.isSelected = true
                    } else {
                        holder.clMsgContent.visibility = View.GONE
                        holder.ivListIcon.isSelected = false
                    }

                    // The listener is replaced on every bind and captures this bind's msg and
                    // position. Each tap toggles the tag; unopened messages report the open first
                    // and redraw after the reply, while opened messages redraw at once.
                    holder.ivListIcon.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            if (selectList.contains(msg.optString(PushList.MSGTAG))) {
                                selectList.remove(msg.optString(PushList.MSGTAG))
                            } else {
                                selectList.add(msg.optString(PushList.MSGTAG))
                            }

                            if (msg.optString(PushList.OPENED) == "N") {
                                FingerPushManager.getInstance(activity).checkPush(
                                    msg.optString(
                                        PushList.MSGTAG
                                    ),
                                    msg.optString(PushList.MODE),
                                    msg.optString(
                                        PushList.LABELCODE
                                    ),
                                    object : NetworkUtility.ObjectListener {
                                        override fun onComplete(
                                            code: String?,
                                            message: String?,
                                            json: JSONObject?
                                        ) {
                                            // The open is marked locally so the next bind shows
                                            // read styling without reloading the whole list.
                                            msg.putOpt(PushList.OPENED, "Y")
                                            this@PushFragment.view?.findViewById<RecyclerView>(R.id.rv_push_msg_list)?.adapter?.notifyItemChanged(
                                                position
                                            )
                                        }

                                        // On error the row redraws with only its expansion changed
                                        // and stays unread, so the next tap sends checkPush again.
                                        override fun onError(code: String?, message: String?) {
                                            this@PushFragment.view?.findViewById<RecyclerView>(R.id.rv_push_msg_list)?.adapter?.notifyItemChanged(
                                                position
                                            )
                                        }
                                    })
                            } else {
                                requireView().findViewById<RecyclerView>(R.id.rv_push_msg_list)?.adapter?.notifyItemChanged(
                                    position
                                )
                            }
                        }
                    })

                    holder.ivMsgImg.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // A non-empty LINK is passed to Extension.openWeb; otherwise a short
                            // toast reports that there is no link.
                            if (!msg.optString(PushList.LINK).isNullOrEmpty()) {
                                Extension.openWeb(requireContext(), msg.optString(PushList.LINK))
                            } else {
                                Toast.makeText(activity, R.string.push_applink_empty, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
            }
        }

        /**
         * The title view is looked up once per created holder, not once per bind.
         */
        inner class GroupViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val tvMsgGropTitle: TextView = mView.findViewById(R.id.tv_msg_group_title)
        }

        /**
         * Views used on every bind are looked up once here; the new badge is still found through
         * mView on each bind.
         */
        inner class MessageViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val ivListIcon: ImageView = mView.findViewById(R.id.Iv_list_icon)
            val tvMsgTitle: TextView = mView.findViewById(R.id.tv_msg_title)
            val clMsgContent: ConstraintLayout = mView.findViewById(R.id.cl_msg_content)
            val tvMsgContent: TextView = mView.findViewById(R.id.tv_msg_content)
            val ivMsgImg: ImageView = mView.findViewById(R.id.iv_msg_img)
        }

    }

    /**
     * A header row uses only headerString, and a message row uses only msg; the other field stays
     * null.
     */
    inner class ListData(val viewType: ViewType) {
        var msg: JSONObject? = null
        var headerString: String? = null
    }
}
