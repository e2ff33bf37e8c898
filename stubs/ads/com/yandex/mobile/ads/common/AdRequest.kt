// Stand-in for the ads SDK's AdRequest: holds the request parameters and nothing else.
package com.yandex.mobile.ads.common

class AdRequest private constructor(val parameters: Map<String, String>?) {

    class Builder {
        private var parameters: Map<String, String>? = null

        fun setParameters(parameters: Map<String, String>): Builder {
            this.parameters = parameters
            return this
        }

        fun build(): AdRequest = AdRequest(parameters)
    }
}
