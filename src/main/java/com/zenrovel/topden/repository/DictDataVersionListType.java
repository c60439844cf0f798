package com.zenrovel.topden.repository;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.data.bean.dict.DictDataVersion;

import java.util.List;

/**
 * Carries the generic type List<DictDataVersion> so fastjson can parse the version response.
 */
class DictDataVersionListType extends TypeReference<List<DictDataVersion>> {}
