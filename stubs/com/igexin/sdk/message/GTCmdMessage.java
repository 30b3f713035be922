/* Stand-in for the Getui push SDK's command result (see com.igexin.sdk.PushManager); none comes here. */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
}
