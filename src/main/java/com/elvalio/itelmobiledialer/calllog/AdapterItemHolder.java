package com.elvalio.itelmobiledialer.calllog;

/**
 * The views of one call-through log row.
 */
final class AdapterItemHolder extends ListItemHolder {
}
