/*
 * Collects the settings for an Android RelativeLayout.LayoutParams through chained calls and
 * applies them only when build is called. Width and height are required. Plain rules, rules with
 * an anchor and the four margins are applied only if they were set. Every setter and addRule
 * returns the same instance, and each build call creates a new LayoutParams from the current
 * values.
 */
package com.belbelix.sdk.vast.player.ui;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RelativeLayoutParams {

	@Nullable
	private Integer height;
	@Nullable
	private Integer width;
	/**
	 * Rules without an anchor. Because this is a Set, adding the same rule twice applies it once.
	 */
	@Nullable
	private Set<Integer> rules;
	/**
	 * Rules with an anchor, keyed by rule. Calling addRule again with the same rule replaces the
	 * earlier anchor.
	 */
	@Nullable
	private Map<Integer, Integer> subjects;

	@Nullable
	private Integer leftMargin;
	@Nullable
	private Integer rightMargin;
	@Nullable
	private Integer topMargin;
	@Nullable
	private Integer bottomMargin;

	@NonNull
	public RelativeLayoutParams addRule(@Nullable Integer rule) {
		// The collection is created on the first call, so build treats null and empty the same
		// way.
		if (rules == null) {
			rules = new HashSet<>();
		}

		rules.add(rule);
		return this;
	}

	@SuppressLint("UseSparseArrays")
	@NonNull
	public RelativeLayoutParams addRule(@Nullable Integer rule, int anchor) {
		if (subjects == null) {
			subjects = new HashMap<>();
		}

		subjects.put(rule, anchor);
		return this;
	}

	@NonNull
	public RelativeLayout.LayoutParams build() {
		// Width and height have no defaults. Width is checked first, so when both are missing the
		// exception names only width.
		if (width == null) {
			throw new IllegalArgumentException("width");
		}

		if (height == null) {
			throw new IllegalArgumentException("height");
		}

		final RelativeLayout.LayoutParams builtInstance = new RelativeLayout.LayoutParams(width, height);

		// Plain rules are applied before anchored ones. Each stored rule must be non-null, because
		// it is unboxed to an int here.
		if (rules != null && !rules.isEmpty()) {
			for (Integer r : rules) {
				builtInstance.addRule(r);
			}
		}

		if (subjects != null && !subjects.isEmpty()) {
			for (Map.Entry<Integer, Integer> entry : subjects.entrySet()) {
				builtInstance.addRule(entry.getKey(), entry.getValue());
			}
		}

		// A margin left null keeps the value LayoutParams started with, so setting a margin back
		// to null undoes an earlier setter call.
		if (leftMargin != null) {
			builtInstance.leftMargin = leftMargin;
		}

		if (rightMargin != null) {
			builtInstance.rightMargin = rightMargin;
		}

		if (topMargin != null) {
			builtInstance.topMargin = topMargin;
		}

		if (bottomMargin != null) {
			builtInstance.bottomMargin = bottomMargin;
		}

		return builtInstance;
	}

	@NonNull
	public RelativeLayoutParams setBottomMargin(@Nullable Integer bottomMargin) {
		this.bottomMargin = bottomMargin;
		return this;
	}

	@NonNull
	public RelativeLayoutParams setHeight(@Nullable Integer height) {
		this.height = height;
		return this;
	}

	@NonNull
	public RelativeLayoutParams setLeftMargin(@Nullable Integer leftMargin) {
		this.leftMargin = leftMargin;
		return this;
	}

	@NonNull
	public RelativeLayoutParams setRightMargin(@Nullable Integer rightMargin) {
		this.rightMargin = rightMargin;
		return this;
	}

	@NonNull
	public RelativeLayoutParams setTopMargin(@Nullable Integer topMargin) {
		this.topMargin = topMargin;
		return this;
	}

	@NonNull
	public RelativeLayoutParams setWidth(@Nullable Integer width) {
		this.width = width;
		return this;
	}
}
