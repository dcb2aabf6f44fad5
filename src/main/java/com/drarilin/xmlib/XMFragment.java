package com.drarilin.xmlib;

import android.support.v4.app.Fragment;

/**
 * Base of the library's fragments.
 */
public class XMFragment extends Fragment {
}
