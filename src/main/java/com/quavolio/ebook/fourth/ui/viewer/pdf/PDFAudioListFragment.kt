/*
 * Shows a bottom sheet that lists the audio clips of the open PDF; tapping a row plays that clip's
 * page and closes the sheet. onCreate obtains the activity-scoped PDFViewModel, and onViewCreated
 * installs the adapter and then observes audioData. Each emitted list is handed to the adapter
 * through setData, which replaces the rows and redraws them. A row tap calls back into the same
 * view model that supplied the list.
 */
package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.viewer.ViewerHalfBottomFragment
import com.quavolio.ebook.fourth.util.finish
import udk.android.reader.pdf.action.PlayableMediaInfo

class PDFAudioListFragment: ViewerHalfBottomFragment() {
    private lateinit var pdfViewModel: PDFViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this is the same PDFViewModel instance the viewer uses. It
        // must be set here, before onViewCreated reads it.
        pdfViewModel = ViewModelProviders.of(requireActivity()).get(PDFViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pdfaudio_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_toolbar_title)
                     .text = "음원 목록"
        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener {
            finish()
        }

        // The adapter is set before the observer is registered, so the cast inside the observer
        // always finds an AudioListAdapter.
        requireView().findViewById<RecyclerView>(R.id.audio_list).run {
            adapter = AudioListAdapter()
        }

        // Every emission looks the RecyclerView up again and replaces the whole list. No diffing
        // is done.
        pdfViewModel.audioData.observe(this, Observer {
            requireView().findViewById<RecyclerView>(R.id.audio_list).run {
                (adapter as AudioListAdapter).setData(it)
            }
        })
    }

    inner class AudioListAdapter : RecyclerView.Adapter<AudioListAdapter.ViewHolder>() {
        /**
         * Starts empty, so the list shows no rows until audioData first emits.
         */
        private var audioData: List<PlayableMediaInfo> = listOf()

        inner class ViewHolder(val mView: View): RecyclerView.ViewHolder(mView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                                     .inflate(R.layout.list_item_pdf_audio, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int = audioData.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = audioData[position]

            data?.let { info ->
                holder.mView.findViewById<TextView>(R.id.tv_audio_title)
                             .text = info.destURI.replace(".mp3", "")

                // The page number gets a "p" suffix; for example, page 12 shows as "12p".
                holder.mView.findViewById<TextView>(R.id.tv_audio_page)
                             .text = "${info.page}p"

                // The listener is set on every bind, so a recycled holder acts on its current
                // row's page. It starts playback, then dismisses the sheet.
                holder.mView.setOnClickListener(View.OnClickListener {
                    pdfViewModel.playAudioPage(info.page)
                    finish()
                })
            }
        }

        fun setData(list: List<PlayableMediaInfo>) {
            // Keeps the caller's list reference; notifyDataSetChanged then rebinds every visible
            // row.
            audioData = list
            notifyDataSetChanged()
        }
    }
}
