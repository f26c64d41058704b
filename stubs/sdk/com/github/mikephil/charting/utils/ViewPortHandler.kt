// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): the view-port type value formatters receive.
package com.github.mikephil.charting.utils

class ViewPortHandler
