/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.message;

import com.norsarix.sdk.common.BaseResponse;
import com.norsarix.sdk.keyserver.LoginResponse;

public class SetInformationResponse extends BaseResponse implements LoginResponse
{
}
