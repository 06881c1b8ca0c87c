/*
 * Supplies the footer that a BRVAH adapter shows while it pages in more items. The footer is one
 * inflated layout with four child views, and convert shows at most one of them for each
 * LoadMoreStatus. The library calls getRootView to build the footer, then calls convert with the
 * current status. Each branch sets all four visibilities, so no view that an earlier status made
 * visible is left showing.
 */
package com.bravavik.baselibrary.loadmore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bravavik.baselibrary.R

class CustomLoadMoreView() : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.m, parent, false)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.l)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.k)
    }

    public override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.j)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.i)
    }

    /**
     * Only Fail and Complete change itemView.isEnabled, switching it on and off. Loading and End
     * keep whatever value the last of those two set.
     */
    override fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus) {
        when (loadMoreStatus) {
            LoadMoreStatus.Loading -> {
                getLoadingView(holder).visibility = View.VISIBLE
                getLoadComplete(holder).visibility = View.GONE
                getLoadFailView(holder).visibility = View.GONE
                getLoadEndView(holder).visibility = View.GONE
            }
            LoadMoreStatus.Fail -> {
                getLoadingView(holder).visibility = View.GONE
                getLoadComplete(holder).visibility = View.GONE
                getLoadFailView(holder).visibility = View.VISIBLE
                getLoadEndView(holder).visibility = View.GONE
                // The footer item is enabled again after a failure, so it can receive input.
                holder.itemView.isEnabled = true
            }
            LoadMoreStatus.End -> {
                getLoadingView(holder).visibility = View.GONE
                getLoadComplete(holder).visibility = View.GONE
                getLoadFailView(holder).visibility = View.GONE
                getLoadEndView(holder).visibility = View.VISIBLE
            }
            // Complete hides all four views, including the complete view, so the footer shows
            // nothing.
            LoadMoreStatus.Complete -> {
                getLoadingView(holder).visibility = View.GONE
                getLoadComplete(holder).visibility = View.GONE
                getLoadFailView(holder).visibility = View.GONE
                getLoadEndView(holder).visibility = View.GONE
                holder.itemView.isEnabled = false
            }
        }
    }
}
