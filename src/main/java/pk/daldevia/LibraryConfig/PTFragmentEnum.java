/*
 * Adds two string fragment ids to the base enum class; the library config maps VideoDetailFragment
 * to a real fragment.
 */
package pk.daldevia.LibraryConfig;

import com.pt.ptbase.Activity.Base.BaseFragmentEnum;

public class PTFragmentEnum extends BaseFragmentEnum {
    /**
     * 首页的医学资讯
     */
    public static final String HomeArticleFragment="HomeArticleFragment";


    /**
     * 视频详情
     */
    public static final String VideoDetailFragment="VideoDetailFragment";
}
