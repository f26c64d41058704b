// Stand-in for the Channel Talk SDK's internal colour model (io.channel:plugin-android): one ARGB colour.
package io.channel.plugin.android.model.color

class ColorSpec(val color: Int)
