package com.vee.platform.service;

import java.util.List;

/**
 * The platform's browser service, reached over Hessian (Common.getBrowserService).
 */
public interface BrowserService {

	/**
	 * Returns the shops of the shop list (com.vee.platform.domain.co.Shop).
	 */
	List getShops();
}
