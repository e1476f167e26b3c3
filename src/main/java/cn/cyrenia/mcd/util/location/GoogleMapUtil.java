/*
 * Wraps the Google Places client to run three asynchronous lookups and turn each result into
 * BaiduiAddressVo objects: places near the device, one place by its id, and keyword autocomplete
 * limited to a country. The constructor reads the API key from manifest metadata, initializes
 * Places if needed and creates the client. If the key is missing, the client stays null and each
 * lookup returns without any callback. Results go to the GoogleMapUtilInterface given to
 * setLocationInterface, and a null argument there signals failure. Fetching by id also writes the
 * coordinates into application-wide fields.
 */
package cn.cyrenia.mcd.util.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * google地图API使用
 * @ClassName: GoogleMapUtil 
 */
public class GoogleMapUtil {
    /**
     * Null when the API key metadata is empty or when the no-arg constructor was used; each lookup
     * checks it first and then does nothing.
     */
    private PlacesClient placesClient;
    private Context context; 
    /**
     * Read inside each completion listener rather than when the request is sent, so a listener set
     * after a request starts still gets that result; while null, results are dropped.
     */
    private GoogleMapUtilInterface locationInterface;

    /**
     * Leaves placesClient and context null, so every lookup on such an instance returns at once.
     */
    public GoogleMapUtil() {}

    public GoogleMapUtil(Context context) {
        this.context = context;
        String useApiKey = PublicUtil.getMetaDataValue(context, "com.google.android.geo.API_KEY");
        if(StringUtil.isNotNull(useApiKey)){
            // Places initialization is process-wide, so a second instance reuses it and only
            // creates its own client.
            if (!Places.isInitialized()) {
                Places.initialize(context.getApplicationContext(), useApiKey);
            }
            placesClient = Places.createClient(context);
        }else{
        	// Only a toast: no callback is fired and placesClient stays null.
        	Toast.makeText(context, "google地图配置错误", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 获取设备当前位置周边的场所列表
     */
    @SuppressLint("MissingPermission")
	public void getCurrentPlace() {
    	if(placesClient==null){
    		return;
    	}
        // 使用您希望在结果中返回的地点字段指定要返回的地点数据类型。
        List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);
        // 构建请求对象，传入指定的要返回的字段
        FindCurrentPlaceRequest request = FindCurrentPlaceRequest.newInstance(placeFields);
        // Without fine location permission no request is sent, and the listener gets null
        // synchronously, before this method returns.
        if(ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
	        // 调用findCurrentPlace并处理响应（首先检查权限）
	        @SuppressWarnings("rawtypes")
			Task<FindCurrentPlaceResponse> currentPlaceResponse = placesClient.findCurrentPlace(request);
	        currentPlaceResponse.addOnCompleteListener(task -> {
	        	// Stays null on failure, so the listener can tell failure from a successful empty
	        	// list.
	        	List<BaiduiAddressVo> retList = null;
	            if (task.isSuccessful()) {
	            	retList  = new ArrayList<>();
	                FindCurrentPlaceResponse response = task.getResult();
	                // One entry per likelihood, in response order; the likelihood value itself is
	                // not kept.
	                for (PlaceLikelihood placeLikelihood : response.getPlaceLikelihoods()) {
						BaiduiAddressVo addressVo = new BaiduiAddressVo();
	                	addressVo.setName(placeLikelihood.getPlace().getName());
	                	addressVo.setAddress(placeLikelihood.getPlace().getAddress());
	                	addressVo.setPlaceId(placeLikelihood.getPlace().getId());
	                	// getLatLng is only filled because LAT_LNG is in placeFields; removing
	                	// that field from the list would break these two lines.
	                	addressVo.setLatitude(placeLikelihood.getPlace().getLatLng().latitude);
	                	addressVo.setLongtitude(placeLikelihood.getPlace().getLatLng().longitude);
	                    retList.add(addressVo);
	                }
	                if(locationInterface!=null){
	                	locationInterface.onGetNearByPlaceFinish(retList);
	                }
	            } else {
	                Exception exception = task.getException();
	                // Only ApiException failures notify the listener; any other failure ends with
	                // no callback.
	                if (exception instanceof ApiException) {
	                    ApiException apiException = (ApiException) exception;
	                    if(locationInterface!=null){
	    					locationInterface.onGetNearByPlaceFinish(null);
	    				}
	                }
	            }
	        });
        }else {
        	//授权失败
        	if(locationInterface!=null){
				locationInterface.onGetNearByPlaceFinish(null);
			}
        }
    }
    /** 
     * 根据PlaceId 获取Place 
     * @param placeId 
     */  
    public void getGooglePlaceByPlaceId(final String placeId){  
        // A null id or a missing client returns silently, with no callback.
        if(placeId == null)  
            return;  
        if(placesClient == null)  {
            return;  
        }
        // 指定要为每个地点返回的地点数据字段。
        // 构建地点请求对象，传入placeId和需要检索的字段参数。
        FetchPlaceRequest request = FetchPlaceRequest.newInstance(placeId,
        		Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS));
        placesClient.fetchPlace(request)
                .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
            @Override
            public void onSuccess(FetchPlaceResponse response) {
                Place place = response.getPlace();
                BaiduiAddressVo addressVo = new BaiduiAddressVo();
				// The id comes from the argument, not from the response, so it matches what the
				// caller asked for.
				addressVo.setPlaceId(placeId);
				addressVo.setName(place.getName());
				addressVo.setAddress(place.getAddress());
				addressVo.setLatitude(place.getLatLng().latitude);
				addressVo.setLongtitude(place.getLatLng().longitude);

				// Stored as strings through concatenation, for example 31.2 becomes "31.2";
				// LocationUtil.publishAddress only fills these fields when they are empty, so this
				// value is kept.
				HQCHApplication.currentLat = place.getLatLng().latitude+"";
				HQCHApplication.currentLng = place.getLatLng().longitude+"";

				// Passes the position name kept on the application, the fetched place name, its
				// coordinates as strings and two empty strings.
				FunctionPublic.updateAllLocationInfo(
						HQCHApplication.currentPosName,
						place.getName(),
						place.getLatLng().latitude+"",
						place.getLatLng().longitude+"",
						"",
						"");
				if (locationInterface != null) {
					locationInterface.onGetPlaceByIdFinish(addressVo);
				}
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // As in getCurrentPlace, only an ApiException reaches the listener; the status
                // code is read but the listener only receives null.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    if (locationInterface != null) {
                        locationInterface.onGetPlaceByIdFinish(null);
                    }
                }
            }
        });
    }
    /**
     * 根据关键字搜索地点
     * @param country 国家
     * @param keyWord 关键字
     */
	
    public void getSearchByKeyword(String country, String keyWord){
    	if(placesClient==null){
    		return;
    	}
    	// Both arguments are required; if either is missing, the method returns without a
    	// callback.
    	if(StringUtil.isNull(country)||StringUtil.isNull(keyWord)){
    		return;
    	}
    	
    	// 为search请求创建一个想要生成的token实例。 
    	AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
    	// 构建请求对象，传入生成的token和查询到的字符串。
    	FindAutocompletePredictionsRequest request = 
    			FindAutocompletePredictionsRequest.builder()
    	        .setCountries(country)
    	        .setSessionToken(token)
    	        .setQuery(keyWord)
    	        .build();

    	// A new session token is made per call, so successive keyword searches never share a
    	// session.
    	placesClient.findAutocompletePredictions(request).addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
			@Override
			public void onSuccess(FindAutocompletePredictionsResponse response) {
                // No predictions give an empty list rather than null, which keeps "no match" apart
                // from failure.
                List<BaiduiAddressVo> retList = new ArrayList<>();
                for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
					BaiduiAddressVo addressVo = new BaiduiAddressVo();
                	// The primary text becomes the name and the full text the address; predictions
                	// carry no coordinates, so the caller needs getGooglePlaceByPlaceId with the
                	// placeId to get them.
                	addressVo.setName(prediction.getPrimaryText(null).toString());
                	addressVo.setAddress(prediction.getFullText(null).toString());
                	addressVo.setPlaceId(prediction.getPlaceId());

                    retList.add(addressVo);
                }
                if(locationInterface!=null){
                	locationInterface.onSearchFinish(retList);
                }
			}


    	}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
			      if (e instanceof ApiException) {
			            ApiException apiException = (ApiException) e;
			            // Logs the not-found message with the status code and status message
			            // before reporting null.
			            System.out.println(YYGYContants.getResourceTxt(R.string.未搜索到地址)+ apiException.getStatusCode() +","+ apiException.getStatus().getStatusMessage());
			    		if(locationInterface!=null){
			    			locationInterface.onSearchFinish(null);
			    		}
			      }
			}
		});
    	
    }
    
	/**
	 * Must be set before a response arrives, or that result is lost.
	 */
	public void setLocationInterface(
			GoogleMapUtilInterface locationInterface) {
		this.locationInterface = locationInterface;
	}
}
