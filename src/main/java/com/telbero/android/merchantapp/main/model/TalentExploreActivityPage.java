package com.telbero.android.merchantapp.main.model;

import com.welnelin.telbero.common.Page;

import java.util.Map;

/**
 * A page of the merchant's talent-explore applications; the home page only asks whether it is empty.
 */
public class TalentExploreActivityPage extends Page<Map<String, Object>> {
}
