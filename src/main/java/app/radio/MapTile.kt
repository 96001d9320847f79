/*
 * Holds the descriptive fields of one map tile, with an optional thumbnail bitmap, and can be
 * copied with clone.
 */
package app.radio

import android.graphics.Bitmap

class MapTile : Cloneable {
    
    var thumbnail : Bitmap? = null
    
    var index = -1
    var level = 0
    var zoom = 0
    var tileX = 0
    var tileY = 0
    var path = ""
    var url = ""
    var fileName = ""
    var version = ""
    var hash = ""
    var date = ""
    var region = ""
    var label : String? = null
    
    public override fun clone(): MapTile {
        try
        {
            // Object.clone copies field by field, so a clone shares the same thumbnail Bitmap
            // instance with its source.
            return super.clone() as MapTile
        }
        catch (e: CloneNotSupportedException)
        {
            throw InternalError(e.toString())
        }
    }

}
