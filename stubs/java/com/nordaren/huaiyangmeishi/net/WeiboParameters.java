// Stand-in for the Sina Weibo SDK's WeiboParameters: the parameters of a Weibo request.
package com.nordaren.huaiyangmeishi.net;

public class WeiboParameters {
}
