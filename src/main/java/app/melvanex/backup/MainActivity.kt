package app.melvanex.backup

/**
 * Private to this file, so only code here can refer to these keys.
 */
private const val GRANT_PERMISSION = "grant-permission"

private const val REMOTES_LIST = "remotes-list"
