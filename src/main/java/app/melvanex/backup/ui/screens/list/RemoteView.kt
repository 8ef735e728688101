package app.melvanex.backup.ui.screens.list

data class RemoteView(val uid: Int, val name: String, val url: String, val selected: Boolean = false)
