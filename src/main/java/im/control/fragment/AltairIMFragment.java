/*
 * Base fragment that gives each subclass a logger tagged with its runtime class.
 */
package im.control.fragment;

import android.app.Fragment;

import im.utils.AltairIMLogUtil;

/**
 * IM模块Fragment的基类，日志以子类为名
 */
public abstract class AltairIMFragment extends Fragment {

    protected AltairIMLogUtil mAltairIMLogUtil = new AltairIMLogUtil(getClass());
}
