/*
 * Keys of the file-info map that DownloadMannager.getFileInfo returns, naming its file name and
 * extension entries.
 */
package com.dalmelin.manager.services;

enum DownloadFileKey {
  filename, extention;
}
