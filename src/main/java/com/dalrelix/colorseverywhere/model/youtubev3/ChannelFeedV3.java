/*
 * Holds the items list of a channels feed, one ChannelItemFeedV3 per channel.
 */
package com.dalrelix.colorseverywhere.model.youtubev3;

import java.util.List;

public class ChannelFeedV3 {

    public List<ChannelItemFeedV3> items;

}
