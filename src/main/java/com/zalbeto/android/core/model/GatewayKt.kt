package com.zalbeto.android.core.model
