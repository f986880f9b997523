/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnrollParamsResponse extends BaseResponse
{
	int samlUser = 0;
	int oneClickUser = 0;
	int questionsNumber = 0;
	int questionsEditable = 0;
	final Map locales = new LinkedHashMap();
	final Map questions = new LinkedHashMap();

	public int isSamlUser()
	{
		return samlUser;
	}

	public int isOneClickUser()
	{
		return oneClickUser;
	}

	public int getSecurityQuestionsNumber()
	{
		return questionsNumber;
	}

	public int isSecurityQuestionsEditable()
	{
		return questionsEditable;
	}

	public Map getAvailableLocales()
	{
		return locales;
	}

	public Map getSecurityQuestions()
	{
		return questions;
	}
}
