package com.telroto.vuz.server;

/**
 * The HTTP status codes the media server sends.
 */
interface HttpConstants {
	int HTTP_OK = 200;
	int HTTP_NOT_FOUND = 404;
}
