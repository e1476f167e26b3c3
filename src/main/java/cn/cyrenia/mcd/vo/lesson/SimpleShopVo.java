package cn.cyrenia.mcd.vo.lesson;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;

import java.util.List;

/**
 * Shop summary. Counts, scores and distance arrive as strings, while isFav and isRest are int
 * flags.
 */
public class SimpleShopVo extends BaseReturnVo {

	public String shopId;
	public String shopName;
	public String telnumber;
	public String location;
	/**
	 * receiveCount, commCount and commScore are strings. Parse them before using them in numeric
	 * comparisons.
	 */
	public String receiveCount;
	public String commCount;
	public String commScore;
	public String distance;
	public String businessTime;	//营业时间
	public int isFav;	//用户是否收藏店铺
	/**
	 * An int flag with no values stated here. Keep whatever values the code that fills it
	 * supplies.
	 */
	public int isRest;
	/**
	 * Shop pictures. This field is null when none were supplied.
	 */
	public List<PicListVo> picUrl;
	
	/**
	 * @return the shopId
	 */
	public String getShopId()
	{
		return shopId;
	}
	/**
	 * @return the shopName
	 */
	public String getShopName()
	{
		return shopName;
	}
	/**
	 * @return the location
	 */
	public String getLocation()
	{
		return location;
	}
	/**
	 * @return the receiveCount
	 */
	public String getReceiveCount()
	{
		return receiveCount;
	}
	/**
	 * @return the commCount
	 */
	public String getCommCount()
	{
		return commCount;
	}
	/**
	 * @return the commScore
	 */
	public String getCommScore()
	{
		return commScore;
	}
	/**
	 * @return the picUrl
	 */
	public List<PicListVo> getPicUrl()
	{
		return picUrl;
	}
	/**
	 * @param shopId the shopId to set
	 */
	public void setShopId(String shopId)
	{
		this.shopId = shopId;
	}
	/**
	 * @param shopName the shopName to set
	 */
	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}
	/**
	 * @param location the location to set
	 */
	public void setLocation(String location)
	{
		this.location = location;
	}
	/**
	 * @param receiveCount the receiveCount to set
	 */
	public void setReceiveCount(String receiveCount)
	{
		this.receiveCount = receiveCount;
	}
	/**
	 * @param commCount the commCount to set
	 */
	public void setCommCount(String commCount)
	{
		this.commCount = commCount;
	}
	/**
	 * @param commScore the commScore to set
	 */
	public void setCommScore(String commScore)
	{
		this.commScore = commScore;
	}
	/**
	 * @param picUrl the picUrl to set
	 */
	public void setPicUrl(List<PicListVo> picUrl)
	{
		this.picUrl = picUrl;
	}
	/**
	 * @return the distance
	 */
	public String getDistance()
	{
		return distance;
	}
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(String distance)
	{
		this.distance = distance;
	}
	/**
	 * @return the businessTime
	 */
	public String getBusinessTime()
	{
		return businessTime;
	}
	/**
	 * @param businessTime the businessTime to set
	 */
	public void setBusinessTime(String businessTime)
	{
		this.businessTime = businessTime;
	}
	/**
	 * @return the isFav
	 */
	public int getIsFav()
	{
		return isFav;
	}
	/**
	 * @param isFav the isFav to set
	 */
	public void setIsFav(int isFav)
	{
		this.isFav = isFav;
	}
	
	/**
	 * @return the telnumber
	 */
	public String getTelnumber()
	{
		return telnumber;
	}
	/**
	 * @param telnumber the telnumber to set
	 */
	public void setTelnumber(String telnumber)
	{
		this.telnumber = telnumber;
	}
	/**
	 * @return the isRest
	 */
	public int getIsRest()
	{
		return isRest;
	}
	/**
	 * @param isRest the isRest to set
	 */
	public void setIsRest(int isRest)
	{
		this.isRest = isRest;
	}
	
}
