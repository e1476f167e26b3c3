package cn.welrotra.ckj20000888;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzad;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The map that Google Play services would hand to the lesson map once ready. Play services' map engine is
 * not on this device, so the map fragment never becomes ready under Robolectric; this engine stands in for
 * it behind the real GoogleMap, Marker and factory classes, and records the markers and the camera.
 */
final class RecordingMap {

	final GoogleMap map;
	/** markers on the map, in the order they were added */
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	/** the tag each marker carries, by the same index */
	final List<Object> tags = new ArrayList<Object>();
	/** lines drawn on the map, in order */
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	/** where the camera points */
	LatLng camera;

	RecordingMap() {
		// Each camera update is just its first argument wrapped, so moveCamera below unwraps it
		// straight back. Only LatLng updates fit the cast there.
		CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (method, args) -> ObjectWrapper.wrap(args[0])));
		BitmapDescriptorFactory.zza(proxy(zzi.class, (method, args) -> ObjectWrapper.wrap(args[0])));
		map = new GoogleMap(proxy(IGoogleMapDelegate.class, (method, args) -> {
			switch (method.getName()) {
				case "moveCamera":
				case "animateCamera":
					camera = (LatLng) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
					return null;
				case "getCameraPosition":
					// Zoom is always 13, with tilt and bearing 0. The target is null until the
					// camera has moved.
					return new CameraPosition(camera, 13, 0, 0);
				// Only markers and tags are emptied; polylines stay.
				case "clear":
					markers.clear();
					tags.clear();
					return null;
				case "addMarker":
					// The index is captured now, so setTag on this marker fills its own slot
					// however many markers come after.
					final int index = markers.size();
					markers.add((MarkerOptions) args[0]);
					// A null placeholder keeps tags at the same length and index as markers.
					tags.add(null);
					return proxy(zzx.class, (m, a) -> {
						if ("zzx".equals(m.getName())) {// Marker.setTag
							tags.set(index, ObjectWrapper.unwrap((IObjectWrapper) a[0]));
						}
						return null;
					});
				case "addPolyline":
					polylines.add((PolylineOptions) args[0]);
					return proxy(zzad.class, (m, a) -> null);
				default:
					return null;
			}
		}));
	}

	/** Where the camera moved, as "lng,lat". */
	String cameraAt() {
		// Longitude comes first. The camera must have moved, or camera is null here.
		return camera.longitude + "," + camera.latitude;
	}

	List<String> titles() {
		List<String> out = new ArrayList<String>();
		for (MarkerOptions m : markers) {
			out.add(m.getTitle());
		}
		return out;
	}

	interface Call {
		Object answer(java.lang.reflect.Method method, Object[] args) throws Throwable;
	}

	private static <T> T proxy(Class<T> type, Call call) {
		InvocationHandler handler = (self, method, args) -> {
			Object answer = call.answer(method, args);
			Class<?> r = method.getReturnType();
			// A handler may not return null for a primitive return type, so null answers become
			// false, 0f or Integer 0. Integer 0 fits only int.
			if (answer != null || !r.isPrimitive() || r == void.class) {
				return answer;
			}
			if (r == boolean.class) {
				return Boolean.FALSE;
			}
			return r == float.class ? (Object) Float.valueOf(0) : (Object) Integer.valueOf(0);
		};
		return type.cast(Proxy.newProxyInstance(RecordingMap.class.getClassLoader(), new Class<?>[] { type }, handler));
	}
}
