package com.belvelio.library.urlconfig;

public final class R {

}
