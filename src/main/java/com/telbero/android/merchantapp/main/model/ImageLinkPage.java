package com.telbero.android.merchantapp.main.model;

import com.welnelin.telbero.common.Page;
import com.welnelin.telbero.common.model.ImageLink;

/**
 * A page of banners (common/adlist).
 */
public class ImageLinkPage extends Page<ImageLink> {
}
