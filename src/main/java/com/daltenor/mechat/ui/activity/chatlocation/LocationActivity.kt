/*
 * Lets the user pick a place to send in chat, from a map with a list of nearby points of interest
 * under it. An AMap TextureMapView is added to container at runtime. Each user-driven camera stop
 * stores the centre in searchPoint and runs a reverse geocode; a successful geocode clears the
 * list and starts a paged POI search, whose results fill the list and preselect its first entry.
 * Picking a list row, or a result from LocationSearchActivity, marks that POI and recentres the
 * map with ignoreCameraChange set to false, so that move does not restart the search. When the
 * camera centre leaves China the AMap view is swapped for a Google MapView, and it is swapped back
 * on return; latitude, longitude and zoom carry the camera position between the two maps.
 */
package com.daltenor.mechat.ui.activity.chatlocation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.daltenor.mechat.R
import com.daltenor.mechat.helper.PlayServicesChecker
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.NearbyAdapter
import com.daltenor.mechat.ui.widget.LoadMoreScrollListener
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.activity_location.*

import java.util.Timer
import java.util.TimerTask

class LocationActivity : BaseActivity(),AMapLocationListener, AMap.OnCameraChangeListener, LocationSource,
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, GoogleMap.OnCameraIdleListener, OnMapReadyCallback{




    override fun getLayoutId()= R.layout.activity_location

    override fun initViews() {
        poiItems = ArrayList<PoiItem>()
        left_back.text=getString(R.string.The_current_position)
        center_title.visibility=View.GONE
        img_search.visibility=View.VISIBLE
        right_menu.text=getString(R.string.send)
        // Each load-more call asks for the next page, and onPoiSearched appends it. With 50 items
        // per page the list grows to 50, 100, 150 and so on.
        adapter = NearbyAdapter(poiItems, object : NearbyAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                pageNum++
                searchPois()
            }
        })
        layoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.setOnScrollListener(LoadMoreScrollListener(mRecyclerView))
        mRecyclerView.adapter = adapter
        geocodeSearch = GeocodeSearch(this)
        // Reverse-geocode answers arrive in onRegeocodeSearched.
        geocodeSearch?.setOnGeocodeSearchListener(this)
    }

    var adapter: NearbyAdapter? = null
    /**
     * Zero-based page index sent with every POI query; it is reset to 0 after each successful
     * reverse geocode.
     */
    private var pageNum = 0// 第一页
    private var poiQuery: PoiSearch.Query? = null
    private var layoutManager: LinearLayoutManager? = null
    private var poiSearch: PoiSearch? = null
    private var poiItems: ArrayList<PoiItem>? = null

    override fun initData(bundle: Bundle?) {
        //地图的初始化
        mAmapView = TextureMapView(this)
        // These layout params are reused for every map view added later by showGoogleMap and
        // showAMap.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(mAmapView, layoutParams)
        //在activity执行onCreate时执行mAmapView.onCreate(bundle)，创建地图
        mAmapView.onCreate(bundle)
        setupAMap()
    }

    private var canSwitchMap = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Matches the request code passed to startActivityForResult from img_search.
                if (requestCode == this.requestCode) {
                    selectedPoi = data!!.getParcelableExtra<PoiItem>("PoiItem")
                    adapter?.setSelectedPosition(0)
                    adapter?.notifyDataSetChanged()
                    // The chosen POI goes to the top of the list, the position selected above; a
                    // null extra makes the !! throw.
                    poiItems?.add(0, selectedPoi!!)
                    //获取的点的经纬度坐标
                    val latLng = LatLng(selectedPoi?.latLonPoint!!.latitude, selectedPoi?.latLonPoint!!.longitude)

                    selectedMarker?.remove()

                    selectedMarker = aMap?.addMarker(MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.select_marker_24))).position
                    (latLng))
                    // A false value makes the next onCameraChangeFinish skip the search. Without
                    // it, this move would trigger a reverse geocode that clears poiItems, dropping
                    // the inserted POI.
                    ignoreCameraChange = false
                    aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
                }
            }
        }
    }

    /**
     * 初始化监听器
     */
    override fun initListeners() {
        right_menu.setOnClickListener {
            // latitude and longitude hold the last camera centre of whichever map is showing.
            // Outside China only a toast appears, and inside China nothing is returned until a POI
            // is selected.
            if (PlayServicesChecker.isInChina(latitude, longitude)) {
                if (selectedPoi == null) {
                    return@setOnClickListener
                }
                val intent = Intent()
                intent.putExtra("location_address", selectedPoi)
                setResult(RESULT_OK, intent)
                finish()

            } else{
                Msg.showToast(getString(R.string.zanbuzhichizhongguoyiwaidiqu))
            }

        }




        adapter?.setItemClickListener(object : NearbyAdapter.OnItemClickListener {
            override fun onItemClick(item: PoiItem?, i: Int) {
                selectedPoi = item
                adapter?.setSelectedPosition(i)
                adapter?.notifyDataSetChanged()
                //获取的点的经纬度坐标
                val latLng = LatLng(item?.latLonPoint!!.latitude, item.latLonPoint.longitude)

                selectedMarker?.remove()

                selectedMarker = aMap?.addMarker(MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(this@LocationActivity.resources, R.drawable.select_marker_24))).position
                (latLng))
                // Same as in onActivityResult: this programmatic move must not restart the nearby
                // search.
                ignoreCameraChange = false
                aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
            }
        })

        img_search.setOnClickListener{
            val intent = Intent(this@LocationActivity, LocationSearchActivity::class.java)
            // Sends the current search centre, which stays null until the first
            // onCameraChangeFinish.
            intent.putExtra("LatlonPoint", searchPoint)
            startActivityForResult(intent, requestCode)
        }

    }

    /**
     * 查询所附近的poi
     */
    protected fun searchPois() {
        // Keyword, category and city are all empty, so only the 5000-metre circle around
        // searchPoint narrows the query.
        poiQuery = PoiSearch.Query("", "", "")
        poiQuery!!.pageSize = 50
        poiQuery?.pageNum = pageNum
        // With no searchPoint nothing is sent, although a load-more call has already increased
        // pageNum.
        if (searchPoint != null) {
            poiSearch = PoiSearch(this, poiQuery)
            poiSearch?.setOnPoiSearchListener(this)
            poiSearch?.bound = PoiSearch.SearchBound(searchPoint, 5000, true)
            // Results come back asynchronously in onPoiSearched.
            poiSearch?.searchPOIAsyn()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }



    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer drops a pending centre-marker task so it cannot run against a
        // destroyed map.
        timer.cancel()
        mAmapView.onDestroy()
        // When amapShown is false the Google view is the live one. When it is true, the Google
        // view was either destroyed by showAMap's fade-out or never created.
        if (!amapShown) {
            googleMapView?.onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the current AMap view gets resume and pause; the Google view is resumed by hand in
        // showGoogleMap.
        mAmapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mAmapView.onPause()

    }



    /**
     * AMap calls deactivate when the location layer turns off; the client is stopped, destroyed
     * and cleared, so the next activate builds a new one.
     */
    override fun deactivate() {
        locationListener = null
        if (locationClient != null) {
            locationClient?.stopLocation()
            locationClient?.onDestroy()
        }
        locationClient = null
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        locationListener = listener
        // The client is built only once; a repeated activate just replaces the listener.
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationOption = AMapLocationClientOption()
            locationClient?.setLocationListener(this)
            locationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            locationClient?.setLocationOption(locationOption)
            locationClient?.startLocation()
        }
    }

    //声明AMapLocationClient类对象
    var locationClient: AMapLocationClient? = null


    //声明定位回调监听器
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    //声明mLocationOption对象
    private var locationOption: AMapLocationClientOption? = null



    /**
     * showAMap replaces this view, so mAmapView and aMap must be read fresh instead of cached
     * elsewhere.
     */
    lateinit var mAmapView: TextureMapView

    lateinit var aMap: AMap
    //显示地图需要的变量
    lateinit var myLocationStyle: MyLocationStyle //定位蓝点的风格类


    private var layoutParams: LinearLayout.LayoutParams? = null
    /**
     * The POI returned by Send. It is set by list clicks and by search results, and reset to the
     * first list entry after each POI page.
     */
    var selectedPoi: PoiItem? = null
    private var centerMarker: Marker? = null
    var selectedMarker: Marker? = null
    /**
     * Centre for both the reverse geocode and the POI search. It is set only on camera stops while
     * ignoreCameraChange is true.
     */
    private var searchPoint: LatLonPoint? = null
    private var geocodeSearch: GeocodeSearch? = null

    /**
     * zoom, latitude and longitude hold the last camera state of either map. They drive the China
     * check and open the other map at the same spot; these initial values apply until the first
     * camera update.
     */
    private var zoom = 10.0f
    private var latitude = 39.23242
    private var longitude = 116.253654
    /**
     * True while the AMap view is the one in use.
     */
    private var amapShown = true

    val requestCode = 1

    private fun setupAMap() {
        aMap = mAmapView.map

        aMap?.moveCamera(CameraUpdateFactory.zoomTo(15f))
        aMap?.setLocationSource(this);// 设置定位监听
        aMap?.isMyLocationEnabled = true// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.myLocationType = AMap.LOCATION_TYPE_LOCATE

        myLocationStyle = MyLocationStyle()
        // 3,000,000 ms is 50 minutes between location-layer fixes.
        myLocationStyle.interval(3000000)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
        // Alpha 0 makes the accuracy circle's border and fill invisible.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))  // 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))  // 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f)  // 设置圆形的边框粗细
        myLocationStyle.myLocationType(1)
        myLocationStyle.showMyLocation(true)

        aMap?.setMyLocationStyle(myLocationStyle)

        aMap?.isMyLocationEnabled = true

        //控制定位按钮
        val mUiSettings = aMap?.uiSettings

        mUiSettings?.isMyLocationButtonEnabled = true

        //设置定位监听
        aMap?.setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location) {
                // Stops the client once the layer reports a position, so the device location is
                // taken once instead of being tracked.
                locationClient?.stopLocation()
                Msg.e("""test:location?.latitude:${location?.latitude}   location?.longitude：${location?.longitude}""")
            }
        })


        aMap?.setOnCameraChangeListener(this)
        aMap?.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                // The centre marker is added one second after the map loads.
                timer.schedule(timerTask, 1000)
            }
        })




    }

    /**
     * Runs on the Timer's background thread, so addCenterMarker is posted to the UI thread. A
     * TimerTask can be scheduled only once, which is why showAMap builds a new one.
     */
    var timerTask: TimerTask = object : TimerTask() {
        override fun run() {
            runOnUiThread(Runnable { addCenterMarker() })
        }
    }

    var timer = Timer()


    // 在地图中心位置添加标记
    private fun addCenterMarker() {

        // The camera target is converted to screen pixels. setPositionByPixels then pins the
        // marker to that screen point, so it stays in the middle while the map pans under it.
        val currentLatlng = aMap.cameraPosition.target
        val screenPosition = aMap.projection.toScreenLocation(currentLatlng)

        val bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)
        val markerOptions = MarkerOptions().title("marker").icon(bitmap)
        centerMarker = aMap.addMarker(markerOptions)
        centerMarker?.setPositionByPixels(screenPosition.x, screenPosition.y)
        // Draws it above markers that have a lower z-index.
        centerMarker?.setZIndex(1f)
    }

    fun requestRegeocode() {
        if (searchPoint != null) {
            val query = RegeocodeQuery(searchPoint, 200F, GeocodeSearch.AMAP)// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocodeSearch?.getFromLocationAsyn(query)
        }
    }

    /**
     * When true, a camera stop starts a new search. Code sets it to false right before its own
     * camera moves so the next stop keeps the current list, and onCameraChangeFinish always sets
     * it back to true.
     */
    private var ignoreCameraChange = true


    override fun onCameraChange(position: CameraPosition?) {

    }

    override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {

    }

    /**
     * Only fixes with errorCode 0 reach AMap's listener, which draws the location point; failed
     * fixes are dropped.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        if (locationListener != null && location != null) {
            if (location.errorCode == 0) {
                locationListener?.onLocationChanged(location)
            }
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, code: Int) {

    }

    /**
     * On success the page is appended and selection resets to index 0, even for later pages. An
     * empty list leaves selectedPoi null, and any other code changes nothing.
     */
    override fun onPoiSearched(result: PoiResult?, code: Int) {
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null) {
                poiItems!!.addAll(result.pois)
            }
            selectedPoi = poiItems?.firstOrNull()
            adapter?.setSelectedPosition(0)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The address in result is not read. Success restarts paging from 0 with an empty list and
     * removes the old selection marker.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            pageNum = 0
            poiItems?.clear()
            searchPois()
            selectedMarker?.remove()
        } else {
            Toast.makeText(this, "error code is $code", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Example: a drag ends with the flag true, so a search runs; after a list click the flag is
     * false, so that stop is skipped and the flag turns true again. A null position throws at the
     * !!.
     */
    override fun onCameraChangeFinish(position: CameraPosition?) {
        if (ignoreCameraChange) {
            searchPoint = LatLonPoint(position?.target!!.latitude, position.target.longitude)
            requestRegeocode()
        }
        ignoreCameraChange = true
        longitude = position?.target!!.longitude
        latitude = position.target.latitude
        zoom = position.zoom

        // 移出中国范围时切换到谷歌地图
        if (!PlayServicesChecker.isInChina(latitude, longitude) && amapShown && canSwitchMap) {
            showGoogleMap()
        }
    }

    private var googleMapView: MapView? = null
    private var googleMapHolder: GoogleMap? = null
    private fun showGoogleMap() {
        // Without Play services the AMap view simply stays.
        if (!PlayServicesChecker.checkPlayServices(bActivity))
            return
        // The camera is read before the AMap view goes away, so Google opens at the same centre
        // and zoom.
        zoom = mAmapView.map.cameraPosition.zoom
        latitude = mAmapView.map.cameraPosition.target.latitude
        longitude = mAmapView.map.cameraPosition.target.longitude

        // Cleared at once, before the Google map is ready, so onDestroy and the switch-back check
        // already treat Google as the current map.
        amapShown = false
        val googleMapOptions = GoogleMapOptions()
                .camera(com.google.android.gms.maps.model.CameraPosition(com.google.android.gms.maps.model.LatLng(latitude, longitude), zoom, 0f, 0f))
        googleMapView = MapView(this, googleMapOptions)
        // The view is created after the activity's onCreate, so its lifecycle calls are made by
        // hand; a null bundle means there is no saved state to restore.
        googleMapView?.onCreate(null as Bundle?)
        googleMapView?.onResume()
        container.addView(googleMapView, layoutParams)
        googleMapView?.getMapAsync(this)
        // The AMap view is removed 500 ms later, after the Google view has been added.
        mapHideHandler.sendEmptyMessageDelayed(0, 500)
    }


    private fun showAMap() {
        var googleMap: GoogleMap? = googleMapHolder
        // If the Google map never became ready there is no camera to copy. The location client is
        // restarted instead, which needs activate to have run without a later deactivate.
        if (googleMap != null && googleMap.cameraPosition != null) {
            zoom = googleMap.cameraPosition.zoom
            latitude = googleMap.cameraPosition.target.latitude
            longitude = googleMap.cameraPosition.target.longitude

            mAmapView = TextureMapView(this, AMapOptions()
                    .camera(CameraPosition(LatLng(latitude, longitude), zoom,
                            0f, 0f)))
        } else {
            locationClient!!.startLocation()

            mAmapView = TextureMapView(this)
        }
        mAmapView.onCreate(null)
        mAmapView.onResume()
        container.addView(mAmapView, layoutParams)
        // The Google view fades out over 500 ms and is then removed and destroyed; googleMapView
        // must have been created by showGoogleMap.
        googleMapView!!.animate().alpha(0f).setDuration(500).setListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        if (googleMapView != null) {
                            googleMapView!!.visibility = View.GONE
                            container.removeView(googleMapView)
                            googleMapView!!.onDestroy()
                        }
                    }
                })
        // The new view has its own map, so aMap, the location layer, the camera listener and the
        // centre marker must be set up on it again.
        aMap = mAmapView.map
        aMap.setLocationSource(this)
        aMap.setMyLocationStyle(myLocationStyle)
        aMap.isMyLocationEnabled = true
        aMap.setOnCameraChangeListener(this)
        aMap.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread(Runnable { addCenterMarker() })
                    }
                }, 1000)
            }
        })

        amapShown = true
    }

    private val mapHideHandler: MapHideHandler = MapHideHandler()

    /**
     * Built as a field of the activity, so it posts to the looper of the thread that created the
     * activity.
     */
    private inner class MapHideHandler : Handler() {

        override fun handleMessage(message: Message) {
            mAmapView.visibility = View.GONE
            container.removeView(mAmapView)
            if (mAmapView != null) {
                mAmapView.onDestroy()
            }
        }
    }

    /**
     * With a null map, no idle listener or marker is set.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMapHolder = googleMap
        if (googleMapHolder != null) {
            googleMapHolder?.setOnCameraIdleListener(this)
            addGoogleMarker(googleMap)
        }

    }

    fun addGoogleMarker(googleMap: GoogleMap?) {
        // The marker goes at the stored centre, which is the AMap camera target captured at the
        // switch.
        val sydney = com.google.android.gms.maps.model.LatLng(latitude, longitude)
        val bitmap = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)


        googleMap?.addMarker(com.google.android.gms.maps.model.MarkerOptions().title("Sydney").position(sydney).icon(bitmap))
    }

    override fun onCameraIdle() {
        // Safe to assert: this listener is registered only in onMapReady after googleMapHolder was
        // found non-null.
        val googleMap: GoogleMap = googleMapHolder!!

        val position = googleMap.cameraPosition
        longitude = position.target.longitude
        latitude = position.target.latitude
        zoom = position.zoom
        // 回到中国范围时切换回高德地图
        if (PlayServicesChecker.isInChina(latitude, longitude) && !amapShown && canSwitchMap) {
            showAMap()
        }
    }

}
