/*
 * Gives the emoticon ViewPager a fixed number of pages. For each index it builds a new
 * EmoticonsFragment and hands it that index as the int argument "position".
 */
package com.telvifen.apps.muslimstrips.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvifen.apps.muslimstrips.fragment.EmoticonsFragment;

/**
 * The emoticon tabs: one EmoticonsFragment a category, with its "position" argument.
 */
public class EmoticonPagerAdapter extends FragmentPagerAdapter {

    // One page per entry of MainActivity.tabIcons
    private static final int PAGE_COUNT = 7;

    public EmoticonPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that position yet, so each page is built once and then reused.
        EmoticonsFragment fragment = new EmoticonsFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
