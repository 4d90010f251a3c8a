package guest.yuesao.com.yuesaoguest.util;

import guest.yuesao.com.yuesaoguest.R;
import guest.yuesao.com.yuesaoguest.fragment.DailyFragment;
import guest.yuesao.com.yuesaoguest.fragment.PersonCenterFragment;

/**
 * Each getter builds a fresh array per call, so a caller may change its copy without affecting
 * others.
 */
public class TabDb {
    public static String[] getTabsTxt() {
        String[] tabs = {"工作日志", "个人中心"};
        return tabs;
    }
    public static String[] getTag() {
        String[] tags = {"daily", "person"};
        return tags;
    }

    public static int[] getTabsImg() {
        int[] icons = {
                R.drawable.daily_unch,
                R.drawable.person_unch
        };
        return icons;
    }
    public static int[] getTabsImgLight() {
        int[] icons = {
                R.drawable.daily_ch,
                R.drawable.person_ch
        };
        return icons;
    }

    /**
     * Text, tag and fragment at the same index make one tab; keep their order and length matching.
     */
    public static Class[] getFragments() {
        Class[] clz = {
                DailyFragment.class,
                PersonCenterFragment.class
        };
        return clz;
    }
}
