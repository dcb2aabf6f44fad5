/*
 * Row holder that finds the thumbnail, title, description and context-button views by id and fills
 * the ones present from an XMListEntry. It wires click and long-click to hooks that subclasses
 * override. The fragment calls recycle on each holder that is recycled.
 */
package com.drarilin.xmlib.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.drarilin.xmlib.R;

public class XMViewHolder extends RecyclerView.ViewHolder {
	public ImageView image;
	public TextView  title;
	public TextView  description;
	public ImageView contextButton;
	public XMListConfig mConfig;

	/**
	 * init runs here, so each view field is set, or null if the layout lacks that id, before any
	 * bind.
	 */
	public XMViewHolder(View itemView, XMListConfig config) {
		super(itemView);
		mConfig = config;
		init(itemView);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// view init
	public void init(View root) {
		image = (ImageView) root.findViewById(R.id.thumbnail);
		title = (TextView) root.findViewById(R.id.title);
		description = (TextView) root.findViewById(R.id.description);
		contextButton = (ImageView) root.findViewById(R.id.context_button);
	}


	/**
	 * Each view is optional, so a layout without a thumbnail or description still binds.
	 */
	public void onBindViewHolder(final XMListEntry entry, final int position) {
		if(image != null) {
			String imageURL = entry.getS("thumbnail");
			// A missing thumbnail cancels a pending load and clears the image, so a reused row
			// does not keep showing the previous picture.
			if(imageURL != null && imageURL.length() > 0) {
				Picasso.with(itemView.getContext())
				.load(imageURL)
				.placeholder(R.drawable.stub_image)
				.into(image);
			} else {
				Picasso.with(itemView.getContext()).cancelRequest(image);
				image.setImageResource(0);
			}
		}


		if(title != null) {
			title.setText( entry.getS("title"));
		}

		if(description != null) {
			description.setText( entry.getS("description"));
		}

		setupEvent(entry, position);
	}

	/**
	 * The listeners are set again on every bind, so they capture this bind's entry and position.
	 * The row's context must be an Activity, because it is cast to one.
	 */
	public void setupEvent(final XMListEntry entry, final int position) {
		itemView.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View view) {
				if(!onItemClick(entry, position, (Activity)itemView.getContext())) {
				}
			}
		});

		itemView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override public boolean onLongClick(View view) {
				return onItemLongClick(entry, position, (Activity)itemView.getContext());
			}
		});
	}

	/**
	 * Both hooks return false by default. A long-click listener that returns false leaves the
	 * event unconsumed.
	 */
	public boolean onItemClick(XMListEntry entry, int position, Activity me) { return false; }
	public boolean onItemLongClick(XMListEntry entry, int position, Activity me) { return false; }

	/**
	 * Clears the image when the row leaves the screen, so the row's view no longer holds the
	 * bitmap.
	 */
	public void recycle() {
		if(image != null) {
			image.setImageDrawable(null);
			image.setImageBitmap(null);
		}
	}

}
