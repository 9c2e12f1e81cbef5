/*
 * Shows a shared location on a 2D map, with the user's own position, and can hand the target off
 * to an external navigation app. onCreate parses the name and coordinates from the intent,
 * forwards the MapView lifecycle and configures the map. Turning on my-location makes the map call
 * activate, which starts a location client whose fixes come back through onLocationChanged. The
 * first successful fix schedules a one-off timer task. After one second it adds the target marker
 * on the UI thread and moves the camera to the target. The go-to button and the popup's selection
 * both build a route URI and start navigation.
 */
package com.daltenor.mechat.ui.activity.chatlocation

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.LatLngBounds
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.view.MapPopupWindow
import com.belralio.im.tools.LogUtil
import kotlinx.android.synthetic.main.activity_location_detail.*
import java.util.Timer
import java.util.TimerTask

class LocationDetailActivity : BaseActivity(), AMapLocationListener, LocationSource {

    lateinit var myLocationStyle: MyLocationStyle
    var latText: String = ""
    var lonText: String = ""
    /**
     * Parsed once in onCreate from latText and lonText and used only to build position.
     */
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()
    private var aMap: AMap? = null
    private var position: LatLng? = null

    private var markerOptions: MarkerOptions? = null
    private var dialog: MapPopupWindow? = null

    // 定位相关
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null

    private var locationName: String = ""

    /**
     * Cancelled in onDestroy, so a pending marker task is dropped once the activity is gone.
     */
    private val timer: Timer = Timer()
    /**
     * Makes addMarker act once, even if it runs again.
     */
    private var firstLocate = true
    // 一个 TimerTask 只能被安排一次
    private var moveScheduled = false

    override fun getLayoutId(): Int {
        return R.layout.activity_location_detail
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapView.onCreate must run before setupMap calls getMap. onResume, onPause and onDestroy
        // forward the rest of the lifecycle.
        findViewById<MapView>(R.id.map_view).onCreate(savedInstanceState)
        // The lat and lon extras must be present and parse as decimal numbers, or onCreate throws.
        locationName = intent.getStringExtra("name")
        latText = intent.getStringExtra("lat")
        lonText = intent.getStringExtra("lon")
        latitude = latText.toDouble()
        longitude = lonText.toDouble()
        position = LatLng(latitude, longitude)
        findViewById<TextView>(R.id.addName).setText(locationName)
        findViewById<TextView>(R.id.left_back).setText(getString(R.string.location_detail))
        findViewById<TextView>(R.id.center_title).setVisibility(View.GONE)
        findViewById<TextView>(R.id.right_menu).setVisibility(View.GONE)

        dialog = MapPopupWindow(this)

        setupMap()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        findViewById<MapView>(R.id.map_view).onDestroy()
    }

    override fun onResume() {
        super.onResume()

        findViewById<MapView>(R.id.map_view).onResume()
    }

    override fun onPause() {
        super.onPause()

        findViewById<MapView>(R.id.map_view).onPause()
    }

    override fun initListeners() {
        img_goto.setOnClickListener({
            openNavigation(latText, lonText)
        })

        dialog?.setOnMapSelectedListener(object : MapPopupWindow.OnMapSelectedListener {
            override fun onMapSelected() {
                openNavigation(latText, lonText)
                // The URI is built and started before the popup is dismissed.
                dialog!!.dismiss()
            }
        })
    }

    private fun setupMap() {
        if (aMap == null) {
            val mMapView = findViewById<MapView>(R.id.map_view)
            aMap = mMapView?.getMap()
        }
        val b = LatLngBounds.builder()
        b.include(position)
        // Fits the camera to a bounds around one point with a padding of 100. The zoomTo(14f)
        // below then sets the zoom level.
        aMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100))

        aMap?.setLocationSource(this)
        aMap?.setMyLocationEnabled(true)
        aMap?.getUiSettings()?.setZoomControlsEnabled(false)
        //设置UI定位模式
        aMap?.setMyLocationType(1)
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(14f))

        myLocationStyle = MyLocationStyle()
        // 3,000,000 ms is 50 minutes between own-location refreshes.
        myLocationStyle.interval(3000000L)
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory.fromResource(R.drawable.location_marker)
        )
        //自定义定位蓝点图标
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        // 自定义精度范围的圆形填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(1f)
        myLocationStyle.myLocationType(1)

        myLocationStyle.showMyLocation(true)
        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.setMyLocationEnabled(true)

        val mUiSettings = aMap?.getUiSettings()!!
        mUiSettings.setMyLocationButtonEnabled(true)
    }

    /**
     * 导航到定位到位置
     * @param toLat
     * @param toLng
     */
    private fun openNavigation(toLat: String, toLng: String) {

        val stringBuffer = StringBuffer("androidamap://route?sourceApplication=")

        stringBuffer.append("amap").append("&dlat=").append(toLat)
            .append("&dlon=").append(toLng)
            .append("&dname=").append(locationName)//终点名称
            .append("&dev=").append(0)
            .append("&t=").append(0)

        val intent = Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()))

        // Limiting the intent to this package means startActivity throws ActivityNotFoundException
        // when that app is not installed.
        intent.`package` = "com.autonavi.minimap"

        startActivity(intent)
    }

    override fun onLocationChanged(aLocation: AMapLocation?) {
        // Fixes that arrive after deactivate has cleared the listener are dropped.
        if (locationListener != null && aLocation != null) {
            if (aLocation != null) {
                val errorCode = aLocation.getErrorCode()
                // Only an error code of 0 is passed to the map's own-location layer. Failed fixes
                // change nothing.
                if (errorCode == 0) {
                    locationListener!!.onLocationChanged(aLocation)// 显示系统小蓝点
                    LogUtil.i("moveCamera-2")
                    // Only the first successful fix schedules the task, because moveTask can be
                    // scheduled a single time.
                    if (!moveScheduled) {
                        moveScheduled = true
                        timer.schedule(moveTask, 1000)
                    }
                }
            }
        }
    }

    private val moveTask = object : TimerTask() {
        override fun run() {
            // Timer runs the task on its own thread, so the map work is posted back to the UI
            // thread.
            runOnUiThread { addMarker() }
        }
    }

    private fun addMarker() {
        if (firstLocate) {
            markerOptions = MarkerOptions()
            markerOptions!!.icon(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)
            )
                .position(position)
                .draggable(true)
            aMap?.addMarker(markerOptions)
            // Ends the view on the shared location at zoom 14, not on the user's own position.
            aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14f))
            firstLocate = false
        }
    }

    /**
     * The map calls this when my-location is enabled. The null check keeps a second activate from
     * creating a second client.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        locationListener = listener
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationOption = AMapLocationClientOption()
            // 设置定位监听
            locationClient!!.setLocationListener(this)
            // 设置为高精度定位模式
            locationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // 设置定位参数
            locationClient!!.setLocationOption(locationOption)
            locationClient!!.startLocation()
        }
    }

    /**
     * Stops and destroys the client and clears it, so the next activate builds a new one.
     */
    override fun deactivate() {
        locationListener = null
        if (locationClient != null) {
            locationClient!!.stopLocation()
            locationClient!!.onDestroy()
        }
        locationClient = null
    }
}
