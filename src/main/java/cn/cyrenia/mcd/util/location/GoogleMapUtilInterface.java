/*
 * Callback contract for GoogleMapUtil, with one method per lookup; each gets null on failure and a
 * list or a single address on success.
 */
package cn.cyrenia.mcd.util.location;

import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;

import java.util.List;

/**
 * google 地图 查询回调
 * @ClassName: GoogleMapUtilInterface 
 */
public interface GoogleMapUtilInterface {
	public void onGetNearByPlaceFinish(List<BaiduiAddressVo> vo);
    public void onSearchFinish(List<BaiduiAddressVo> vo);
    public void onGetPlaceByIdFinish(BaiduiAddressVo vo);
}
