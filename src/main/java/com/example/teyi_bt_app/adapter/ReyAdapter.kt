package com.example.teyi_bt_app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * A list of data shown one item layout each; tapping an item hands it to the item click.
 */
abstract class ReyAdapter<T>(private val itemLayout: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Changing data does not refresh the list, so whoever changes it must call the notify methods.
     */
    val data = mutableListOf<T>()
    /**
     * Until a click is set, taps do nothing.
     */
    private var itemOnClick: (T) -> Unit = {}

    fun setItemOnClick(call: (T) -> Unit) {
        itemOnClick = call
    }

    /**
     * Shows item in view, an inflated item layout.
     */
    abstract fun bind(view: View, item: T)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
        // The holder carries no fields, because bind finds its views in itemView on each bind.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        bind(holder.itemView, item)
        // The listener is set again on every bind, so a recycled view only ever hands over the
        // item it shows now.
        holder.itemView.setOnClickListener {
            itemOnClick(item)
        }
    }
}
