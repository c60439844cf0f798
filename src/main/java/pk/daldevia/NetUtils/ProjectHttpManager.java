/*
 * Wraps the one project request that fetches the start advert info and sends it to the caller's
 * callback.
 */
package pk.daldevia.NetUtils;

import com.pt.ptbase.NetUtils.BasenetUtils.RespObjCall;
import com.pt.ptbase.NetUtils.PTHttpMannager;
import com.pt.ptprojectlib.normal.NetUtils.ProjectNetUtils;

import java.util.HashMap;
import java.util.Map;

public class ProjectHttpManager {

    /**
     * 获取启动广告地址
     */
    public static void getStartAdvInfo(RespObjCall<String> callBack) {
        Map<String,Object> params=new HashMap<>();
        // An empty params map is posted, so an ".action" URL still gets the trainId and user
        // wrapper from the network listener.
        PTHttpMannager.getInstance().postDataService(ProjectNetUtils.advInfo_action,params,callBack);
    }

}
